/*
 * Holds fixed integer resource ids for the text of a login and account flow. The ids are grouped
 * by prefix into button labels, cloud activation and settings texts, store login texts,
 * terms-and-privacy prompts and text field labels.
 */
package com.pelrira.features.node_login;

public abstract class R$string {
    /**
     * Each value is a compile-time constant, so code that uses it gets the number copied in rather
     * than reading it at run time.
     */
    public static final int button_activate = 2132017344;
    public static final int button_next = 2132017351;
    public static final int button_register = 2132017353;
    public static final int button_skip = 2132017356;
    public static final int pelrira_cloud_activate_descr = 2132018688;
    public static final int pelrira_cloud_activate_title = 2132018689;
    public static final int reset_password_success = 2132018804;
    public static final int settings_cloud_auto_sync = 2132018879;
    public static final int settings_cloud_auto_upload_recently_read_books = 2132018880;
    public static final int store_login_button_login = 2132019094;
    public static final int store_login_button_reset_password = 2132019095;
    public static final int store_login_choose_store_title = 2132019096;
    public static final int store_login_forgot_password = 2132019097;
    public static final int terms_and_privacy_accept_by_continuing = 2132019193;
    public static final int terms_and_privacy_check_have_read = 2132019194;
    public static final int terms_and_privacy_please_accept = 2132019195;
    /**
     * The five text_edit_label ids share one prefix and sit together, but each is looked up on its
     * own.
     */
    public static final int text_edit_label_email = 2132019201;
    public static final int text_edit_label_first_name = 2132019202;
    public static final int text_edit_label_last_name = 2132019203;
    public static final int text_edit_label_password = 2132019204;
    public static final int text_edit_label_password_confirm = 2132019205;
}
