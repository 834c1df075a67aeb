package ru.cyvolor.homemedkit;

public final class R {
  private R() {}
  public static final class string {
    private string() {}

    public static int app_name = 2131558428;

    public static int manual_add = 2131558555;

    public static int blank = 2131558429;

    public static int placeholder_dose = 2131558558;

    public static int bottom_bar_medicines = 2131558431;

    public static int bottom_bar_intakes = 2131558430;

    public static int bottom_bar_settings = 2131558432;

    public static int dose_mg = 2131558451;

    public static int dose_g = 2131558449;

    public static int dose_ml = 2131558452;

    public static int dose_l = 2131558450;

    public static int dose_pcs = 2131558453;

    public static int dose_ratio = 2131558454;

    public static int dose_sach = 2131558455;

    public static int dose_ed = 2131558448;

    public static int placeholder_time = 2131558559;

    public static int channel_name = 2131558442;

    public static int channel_exp_desc = 2131558440;

    public static int channel_pre_desc = 2131558443;

    public static int channel_intakes_desc = 2131558441;

    public static int preference_app_view = 2131558561;

    public static int preference_language = 2131558571;

    public static int text_yes = 2131558689;

    public static int theme_light = 2131558691;

    public static int theme_dark = 2131558690;

    public static int theme_system = 2131558692;

    public static int intake_text_schema_type = 2131558491;

    public static int intake_schema_type_indefinitely = 2131558474;

    public static int intake_schema_type_day_picker = 2131558473;

    public static int intake_schema_type_personal = 2131558475;

    public static int intake_text_start = 2131558492;

    public static int intake_text_finish = 2131558480;

    public static int text_today = 2131558684;

    public static int text_tomorrow = 2131558685;

    public static int text_daily_at = 2131558601;

    public static int intake_period_indef = 2131558470;

    public static int intake_period_other = 2131558471;

    public static int text_select_time = 2131558674;

    public static int intake_interval_daily = 2131558467;

    public static int intake_interval_weekly = 2131558469;

    public static int intake_interval_other = 2131558468;

    public static int text_days_short = 2131558602;

    public static int text_repeat = 2131558670;

    public static int text_every = 2131558612;

    public static int text_every_day = 2131558613;

    public static int intake_period_pick = 2131558472;

    public static int text_cancel = 2131558593;

    public static int text_confirm = 2131558597;

    public static int intake_text_time = 2131558494;

    public static int intake_text_period = 2131558489;

    public static int intake_text_interval = 2131558487;

    public static int intake_text_food = 2131558481;

    public static int intake_text_food_after = 2131558482;

    public static int intake_text_food_before = 2131558483;

    public static int intake_text_food_during = 2131558484;

    public static int intake_text_amount = 2131558476;

    public static int intake_text_extra = 2131558479;

    public static int intake_extra_no_sound = 2131558465;

    public static int intake_extra_desc_no_sound = 2131558462;

    public static int intake_extra_fullscreen = 2131558464;

    public static int intake_extra_desc_fullscreen = 2131558461;

    public static int intake_extra_prealarm = 2131558466;

    public static int intake_extra_desc_prealarm = 2131558463;

    public static int intake_extra_cancellable = 2131558459;

    public static int intake_extra_desc_cancellable = 2131558460;

    public static int intakes_tab_current = 2131558495;

    public static int intakes_tab_list = 2131558496;

    public static int intakes_tab_past = 2131558497;

    public static int intake_text_quantity = 2131558490;

    public static int intake_text_by_schedule = 2131558477;

    public static int text_edit = 2131558607;

    public static int text_delete = 2131558603;

    public static int text_no_data_found = 2131558654;

    public static int text_medicine_product_name = 2131558647;

    public static int text_medicine_composition = 2131558640;

    public static int text_medicine_group = 2131558646;

    public static int text_medicine_dose = 2131558644;

    public static int text_exp_date = 2131558616;

    public static int text_no_intakes_found = 2131558655;

    public static int intake_text_in_stock = 2131558486;

    public static int intake_text_taken = 2131558493;

    public static int intake_text_in_fact = 2131558485;

    public static int intake_text_not_taken = 2131558488;

    public static int intake_text_date = 2131558478;

    public static int text_pay_attention = 2131558661;

    public static int text_intake_time = 2131558636;

    public static int preference_basic_settings = 2131558562;

    public static int preference_app_theme = 2131558560;

    public static int preference_kits_group = 2131558570;

    public static int preference_check_expiration_date = 2131558563;

    public static int text_expire_soon = 2131558618;

    public static int preference_import_export = 2131558569;

    public static int text_export_import_description = 2131558625;

    public static int text_export = 2131558624;

    public static int text_import = 2131558631;

    public static int preference_fixing_notifications = 2131558568;

    public static int text_fix_notifications = 2131558628;

    public static int preference_dynamic_color = 2131558567;

    public static int preference_clear_app_cache = 2131558564;

    public static int text_clear_app_cache_description = 2131558596;

    public static int text_clear = 2131558595;

    public static int text_attention = 2131558592;

    public static int text_confirm_deletion_med = 2131558599;

    public static int text_no = 2131558653;

    public static int text_fill_field = 2131558626;

    public static int text_intake_amount_not_enough = 2131558633;

    public static int text_add = 2131558590;

    public static int text_confirm_deletion_int = 2131558598;

    public static int text_permission_title_notifications = 2131558667;

    public static int text_permission_title_ignore_battery = 2131558666;

    public static int text_expain_ignore_battery = 2131558617;

    public static int text_grant = 2131558630;

    public static int text_permission_title_full_screen = 2131558665;

    public static int text_explain_full_screen_intent = 2131558620;

    public static int text_go_to = 2131558629;

    public static int text_permission_title_reminders = 2131558668;

    public static int text_explain_notifications = 2131558621;

    public static int text_explain_reminders = 2131558622;

    public static int text_medicine_amount_not_enough = 2131558638;

    public static int text_same_amount = 2131558672;

    public static int text_pick_icon = 2131558669;

    public static int text_stay = 2131558680;

    public static int text_exit = 2131558614;

    public static int text_do_intake = 2131558605;

    public static int text_medicine_deleted = 2131558641;

    public static int preference_confirm_exit = 2131558565;

    public static int text_exit_app = 2131558615;

    public static int preference_permissions = 2131558572;

    public static int text_explain_request_permissions = 2131558623;

    public static int text_permission_grant_full = 2131558663;

    public static int text_medicine_description = 2131558642;

    public static int text_indications_for_use = 2131558632;

    public static int text_medicine_status_self_added = 2131558651;

    public static int text_medicine_status_scanned = 2131558650;

    public static int text_medicine_status_checked = 2131558649;

    public static int text_medicine_recommendations = 2131558648;

    public static int text_medicine_storage_conditions = 2131558652;

    public static int text_medicine_comment = 2131558639;

    public static int text_kit_title = 2131558637;

    public static int text_duplicate = 2131558606;

    public static int text_status = 2131558679;

    public static int text_request_camera = 2131558671;

    public static int text_choose_from_gallery = 2131558594;

    public static int text_take_picture = 2131558682;

    public static int text_medicine_display_name = 2131558643;

    public static int text_tap_to_view = 2131558683;

    public static int text_start_date = 2131558678;

    public static int text_finish_date = 2131558627;

    public static int text_medicine_form = 2131558645;

    public static int text_not_selected = 2131558657;

    public static int text_selected = 2131558675;

    public static int text_selected_of = 2131558676;

    public static int text_amount = 2131558591;

    public static int text_package_opened_date = 2131558660;

    public static int text_enter_product_name = 2131558609;

    public static int text_unspecified = 2131558687;

    public static int text_empty = 2131558608;

    public static int text_update = 2131558688;

    public static int text_dismiss = 2131558604;

    public static int text_permission_grant = 2131558662;

    public static int text_permission_granted = 2131558664;

    public static int text_set_image = 2131558677;

    public static int text_off = 2131558658;

    public static int text_on = 2131558659;

    public static int preference_system = 2131558574;

    public static int text_explain_camera = 2131558619;

    public static int text_error = 2131558610;

    public static int text_connection_error = 2131558600;

    public static int text_not_saved_intake = 2131558656;

    public static int preference_download_images = 2131558566;

    public static int text_intake_prealarm_text = 2131558634;

    public static int text_intake_prealarm_title = 2131558635;

    public static int text_error_not_medicine = 2131558611;

    public static int text_save = 2131558673;

    public static int text_success = 2131558681;

    public static int text_try_again = 2131558686;

    public static int type_suspension = 2131558717;

    public static int type_capsules = 2131558697;

    public static int type_extract = 2131558702;

    public static int type_paste = 2131558709;

    public static int type_emulsion = 2131558701;

    public static int type_solution = 2131558714;

    public static int type_granules = 2131558704;

    public static int type_ointment = 2131558708;

    public static int type_mix = 2131558705;

    public static int type_syrup = 2131558718;

    public static int type_aerosol = 2131558695;

    public static int type_spray = 2131558715;

    public static int type_tablets = 2131558719;

    public static int type_powder = 2131558712;

    public static int type_patch = 2131558710;

    public static int type_gel = 2131558703;

    public static int type_tincture = 2131558720;

    public static int type_drops = 2131558700;

    public static int type_bandage = 2131558696;

    public static int type_pills = 2131558711;

    public static int type_mixture = 2131558706;

    public static int type_sachet = 2131558713;

    public static int type_suppository = 2131558716;

    public static int type_dragee = 2131558699;

    public static int type_decoction = 2131558698;

    public static int type_napkins = 2131558707;

    public static int preference_sorting_type = 2131558573;

    public static int sorting_a_z = 2131558579;

    public static int sorting_from_newest = 2131558580;

    public static int sorting_from_oldest = 2131558581;

    public static int sorting_z_a = 2131558582;

    public static int all_medicines = 2131558816;

    public static int apply = 2131558817;

    public static int select_kits = 2131558818;

    public static int save_menu = 2131558819;

    public static int save_as_new = 2131558820;

    public static int medicine_screen_tittle = 2131558821;

    public static int preference_kits_group_summary = 2131558822;

    public static int preference_confirm_exit_summary = 2131558823;

    public static int preference_download_images_summary = 2131558824;

    public static int preference_permissions_summary = 2131558825;

    public static int intake_screen_title = 2131558912;
  }

  public static final class xml {
    private xml() {}

    public static int _generated_res_locale_config = 2131755008;

    public static int backup_rules = 2131755009;

    public static int data_extraction_rules = 2131755010;
  }

  public static final class plurals {
    private plurals() {}

    public static int intake_times_a_day = 2131492864;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131427328;

    public static int ic_launcher_round = 2131427329;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_foreground = 2131099748;

    public static int ic_launcher_monochrome = 2131099749;

    public static int ic_launcher_notification = 2131099750;

    public static int vector_flash = 2131099773;

    public static int vector_period = 2131099775;

    public static int vector_sort = 2131099779;

    public static int vector_time = 2131099780;

    public static int vector_camera = 2131099769;

    public static int vector_scanner = 2131099777;

    public static int vector_settings = 2131099778;

    public static int vector_medicine = 2131099774;

    public static int vector_barcode = 2131099767;

    public static int vector_datamatrix = 2131099771;

    public static int vector_check = 2131099770;

    public static int vector_type_mix = 2131099791;

    public static int vector_type_bandage = 2131099782;

    public static int vector_type_capsule = 2131099783;

    public static int vector_type_solution = 2131099801;

    public static int vector_type_pills = 2131099798;

    public static int vector_type_granules = 2131099790;

    public static int vector_type_tincture = 2131099806;

    public static int vector_type_paste = 2131099796;

    public static int vector_type_tablets = 2131099805;

    public static int vector_type_emulsion = 2131099787;

    public static int vector_type_suspension = 2131099803;

    public static int vector_type_extract = 2131099788;

    public static int vector_type_ointment = 2131099795;

    public static int vector_type_powder = 2131099799;

    public static int vector_type_aerosol = 2131099781;

    public static int vector_type_syrup = 2131099804;

    public static int vector_type_decoction = 2131099784;

    public static int vector_type_dragee = 2131099785;

    public static int vector_type_suppository = 2131099802;

    public static int vector_type_drops = 2131099786;

    public static int vector_type_gel = 2131099789;

    public static int vector_type_patch = 2131099797;

    public static int vector_type_napkins = 2131099793;

    public static int vector_remove = 2131099776;

    public static int vector_bell = 2131099768;

    public static int vector_type_sachet = 2131099800;

    public static int vector_type_unknown = 2131099807;

    public static int vector_type_nasal_spray = 2131099794;

    public static int vector_filter = 2131099772;

    public static int vector_type_mixture = 2131099792;

    public static int vector_add_photo = 2131099766;

    public static int vector_wrong = 2131099808;

    public static int select_all_medeicines = 2131099824;

    public static int select_medeicines = 2131099825;
  }
}
