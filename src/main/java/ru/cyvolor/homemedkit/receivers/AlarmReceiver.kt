/*
 * Handles two kinds of broadcast: a fired alarm that carries ALARM_ID, and the take action of a
 * reminder. For an alarm it loads the Alarm row, its Intake and the medicine, and posts a
 * notification shaped by the intake's flags. For a main alarm it first inserts an IntakeTaken row,
 * so that the take action can point at that row. It then passes the alarm to AlarmSetter.setNext.
 * The take action updates the row and removes the notification by the id it was posted with.
 */
package ru.cyvolor.homemedkit.receivers

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.MainActivity
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.data.dto.IntakeTaken
import ru.cyvolor.homemedkit.helpers.doseTypeName
import ru.cyvolor.homemedkit.helpers.extensions.goAsync
import ru.cyvolor.homemedkit.helpers.extensions.safeNotify

/**
 * Posts the reminder of a fired alarm, records it in intakes_taken and schedules the next alarm;
 * the reminder's "take" action comes back here as [ACTION_TAKE] and marks it taken.
 */
class AlarmReceiver : BroadcastReceiver() {

    /**
     * The DAO work runs inside the goAsync block, and each return@goAsync leaves only that block.
     */
    override fun onReceive(context: Context, intent: Intent) = goAsync {
        val database = HomeMeds.database
        val manager = NotificationManagerCompat.from(context)
        // A take intent carries TAKEN_ID and CODE, where CODE is the notification id and equals
        // the intake id. The row is marked taken with the current time and the reminder is
        // removed. No alarm is rescheduled on this path.
        if (intent.action == ACTION_TAKE) {
            database.takenDAO().setTaken(intent.getLongExtra(TAKEN_ID, 0L), true, System.currentTimeMillis())
            manager.cancel(intent.getIntExtra(CODE, 0))
            return@goAsync
        }
        // A missing extra reads as 0L. If no alarm row matches, nothing is posted and setNext is
        // not called.
        val alarm = database.alarmDAO().getById(intent.getLongExtra(AlarmSetter.ALARM_ID, 0L)) ?: return@goAsync
        val intake = database.intakeDAO().getById(alarm.intakeId)
        // Without an intake the lookup falls back to id 0L. Both rows must exist for anything to
        // be posted, but setNext below runs in either case.
        val medicine = database.medicineDAO().getById(intake?.medicineId ?: 0L)
        if (intake != null && medicine != null) {
            val name = medicine.nameAlias.ifEmpty { medicine.productName }
            // The intake id serves as the notification id and as the open intent's request code.
            // So a newer reminder for the same intake, pre-alarm or main, replaces the one still
            // shown. For example, intake 7's pre-alarm at 08:00 is replaced by its main reminder
            // at 09:00.
            val code = intake.intakeId.toInt()
            val open = PendingIntent.getActivity(
                context, code, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE
            )
            // Pre-alarms go to the channel created with default importance, and main alarms to the
            // high-importance one.
            val builder = NotificationCompat.Builder(context, if (alarm.preAlarm) CHANNEL_PRE else CHANNEL_INTAKES)
                .setSmallIcon(R.drawable.ic_launcher_notification)
                .setContentTitle("$name, ${alarm.amount} ${context.getString(doseTypeName(medicine.doseType))}")
                .setContentText(
                    context.getString(if (alarm.preAlarm) R.string.text_intake_prealarm_text else R.string.text_intake_time)
                )
                .setCategory(NotificationCompat.CATEGORY_REMINDER)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(open)
                .setSilent(intake.noSound)
                .setOngoing(!intake.cancellable)
            // The full-screen intent reuses the same open intent, with the high-priority flag set.
            if (intake.fullScreen) builder.setFullScreenIntent(open, true)
            // Channels are created before every post, because on Android 8+ a post to a missing
            // channel is dropped. Creating a channel that already exists only refreshes its name
            // and description.
            createChannels(context, manager)
            // A pre-alarm only reminds; the intake itself is recorded when its own alarm fires.
            if (alarm.preAlarm) manager.safeNotify(context, code, builder.build())
            else {
                // The row is inserted before posting because its id is needed for the take
                // action's extra and request code.
                val takenId = database.takenDAO().insert(
                    IntakeTaken(
                        medicineId = medicine.id,
                        intakeId = intake.intakeId,
                        alarmId = alarm.alarmId,
                        productName = name,
                        formName = medicine.prodFormNormName,
                        amount = alarm.amount,
                        doseType = medicine.doseType,
                        image = database.medicineDAO().getMedicineImages(medicine.id).firstOrNull() ?: "",
                        trigger = alarm.trigger
                    )
                )
                val take = Intent(context, AlarmReceiver::class.java).setAction(ACTION_TAKE)
                    .putExtra(TAKEN_ID, takenId).putExtra(CODE, code)
                // The request code is the taken id. PendingIntents that differ only in their
                // extras count as the same, so distinct codes keep each reminder's action tied to
                // its own row.
                builder.addAction(
                    0, context.getString(R.string.text_do_intake),
                    PendingIntent.getBroadcast(context, takenId.toInt(), take, PendingIntent.FLAG_IMMUTABLE)
                )
                manager.safeNotify(context, code, builder.build())
                // The row is marked notified only after safeNotify has returned.
                database.takenDAO().setNotified(takenId)
            }
        }
        // This line is reached for both alarm kinds, even when the intake or the medicine is
        // missing. setNext deletes this alarm row and, for an intake without an end date, stores
        // and schedules its next trigger.
        AlarmSetter(context).setNext(alarm)
    }

    private fun createChannels(context: Context, manager: NotificationManagerCompat) =
        manager.createNotificationChannelsCompat(
            listOf(
                NotificationChannelCompat.Builder(CHANNEL_INTAKES, NotificationManagerCompat.IMPORTANCE_HIGH)
                    .setName(context.getString(R.string.channel_name))
                    .setDescription(context.getString(R.string.channel_intakes_desc)).build(),
                NotificationChannelCompat.Builder(CHANNEL_PRE, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                    .setName(context.getString(R.string.channel_pre_desc)).build()
            )
        )

    companion object {
        // onReceive compares against this action string. The take intent is also explicit to this
        // receiver.
        const val ACTION_TAKE = "ru.cyvolor.homemedkit.TAKE"
        const val TAKEN_ID = "takenId"
        const val CODE = "code"
        const val CHANNEL_INTAKES = "intakes"
        const val CHANNEL_PRE = "pre_alarms"
    }
}
