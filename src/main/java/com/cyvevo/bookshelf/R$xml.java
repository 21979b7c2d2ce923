/*
 * Integer identifiers for the app's XML resources, among them the account, backup, format,
 * interface, navigation, OPDS, reading, scan and debug preference screens. Each is a public static
 * final int, and the abstract class only groups these constants under one name.
 */
package com.cyvevo.bookshelf;

public abstract class R$xml {
    public static final int account = 2132213760;
    public static final int accounts_settings = 2132213761;
    public static final int backup_settings = 2132213763;
    public static final int debug_preference = 2132213766;
    public static final int emtpy_list = 2132213767;
    public static final int format_settings = 2132213769;
    public static final int interface_settings = 2132213772;
    public static final int main_settings = 2132213779;
    public static final int native_options_reading_settings = 2132213781;
    public static final int navigation_settings = 2132213782;
    public static final int opds_settings = 2132213785;
    public static final int reading_settings = 2132213787;
    public static final int scan_settings = 2132213788;
}
