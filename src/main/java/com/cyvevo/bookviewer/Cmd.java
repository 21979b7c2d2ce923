/*
 * Defines the viewer's set of commands as enum constants, each tagged with a string-resource id
 * for its menu group and, for most, a string-resource id for its label. Three private constructors
 * fill the same four final fields: group_res_id, cmd_res_id, prop_key and hidden. Constants built
 * from a resource id leave prop_key null, while those built from a string set cmd_res_id to 0 and
 * keep the string instead. Text names are turned back into constants by valueOfString, which scans
 * the cached VALUES array without regard to case and yields NoOp instead of throwing when nothing
 * matches.
 */
package com.cyvevo.bookviewer;

/**
 * Declaration order fixes each constant's ordinal and the order of VALUES, so inserting a constant
 * shifts the ordinals of all constants after it.
 */
public enum Cmd {
//@formatter:off
	NoOp(                  R.string.cmdgroup_Misc, R.string.cmd_miscNoOp                                       ),
	/**
	 * From here on, each constant names the constructor it uses by its argument shape: two ints,
	 * two ints plus a boolean, or an int plus a String.
	 */
	SaveState(             R.string.cmdgroup_Misc, R.string.cmd_miscSaveState                                  ),
	SyncWithCloud(         R.string.cmdgroup_Misc, R.string.cmd_miscSyncWithCloud                              ),
	/**
	 * Uses the same label resource as SyncWithCloud, so two distinct constants can show identical
	 * text when listed by label.
	 */
	SyncWithCloudIfEnable( R.string.cmdgroup_Misc, R.string.cmd_miscSyncWithCloud                              ),
	OpenBookshelf(         R.string.cmdgroup_Misc, R.string.cmd_miscOpenBookshelf                              ),
	ShowHelp(              R.string.cmdgroup_Misc, R.string.cmd_miscShowHelp                                   ),
	ShowAbout(             R.string.cmdgroup_Misc, R.string.cmd_miscShowAbout                                  ),
	/**
	 * A trailing true selects the three-argument constructor and sets hidden. Fourteen constants
	 * pass it: DialogDone, DialogAbort, the six CropTarget entries, EditXGUI, EditThemes, both
	 * Stealth navigation entries, TTSInitialize and TTSShutdown.
	 */
	DialogDone(            R.string.cmdgroup_Misc, R.string.cmd_miscDialogDone,                          true  ),
	DialogAbort(           R.string.cmdgroup_Misc, R.string.cmd_miscDialogAbort,                         true  ),
	/**
	 * The six CropTarget constants all pass true, so all of them are marked hidden.
	 */
	CropTargetWholeDoc(    R.string.cmdgroup_Misc, R.string.cmd_miscCropTargetWholeDoc,                  true  ),
	CropTargetInterlaced(  R.string.cmdgroup_Misc, R.string.cmd_miscCropTargetInterlaced,                true  ),
	CropTargetCurrPage(    R.string.cmdgroup_Misc, R.string.cmd_miscCropTargetCurrPage,                  true  ),
	CropTargetAuto(        R.string.cmdgroup_Misc, R.string.cmd_miscCropTargetAuto,                      true  ),
	CropTargetReset(       R.string.cmdgroup_Misc, R.string.cmd_miscCropTargetReset,                     true  ),
	CropTargetNone(        R.string.cmdgroup_Misc, R.string.cmd_miscCropTargetNone,                      true  ),
	ScreenShot(            R.string.cmdgroup_Misc, R.string.cmd_miscScreenShot                                 ),
	/**
	 * From here the group resource changes to the XGUI group, so only group_res_id separates these
	 * from the Misc entries above.
	 */
	ShowToolbars(          R.string.cmdgroup_XGUI, R.string.cmd_miscShowToolbars                               ),
	ShowDashbar(           R.string.cmdgroup_XGUI, R.string.cmd_miscShowDashbar                                ),
	ShowDiskbar(           R.string.cmdgroup_XGUI, R.string.cmd_miscShowDiskbar                                ),
	ShowAllBars(           R.string.cmdgroup_XGUI, R.string.cmd_miscShowAllBars                                ),
	ShowCropEditor(        R.string.cmdgroup_XGUI, R.string.cmd_miscShowCropEditor                             ),
	ShowColumns(           R.string.cmdgroup_XGUI, R.string.cmd_miscDisplayColumns                             ),
	EditXGUI(              R.string.cmdgroup_XGUI, R.string.cmd_miscEditXGUI,                            true  ),
	EditThemes(            R.string.cmdgroup_XGUI, R.string.cmd_miscEditThemes,                          true  ),
	DisplayUsingCover(     R.string.cmdgroup_XGUI, R.string.cmd_miscDisplayUsingCover                          ),
	/**
	 * Takes the two-int constructor like its neighbours, so hidden is false and prop_key stays
	 * null.
	 */
	OpenOnReaderFlex(  R.string.cmdgroup_XGUI, R.string.cmd_miscOpenOnReaderFlex                              ),
	DocOpen(               R.string.cmdgroup_Document,   R.string.cmd_DocOpen                                  ),
	DocClose(              R.string.cmdgroup_Document,   R.string.cmd_DocClose                                 ),
	DocBrowse(             R.string.cmdgroup_Document,   R.string.cmd_DocBrowse                                ),
	GoDocBegin(            R.string.cmdgroup_Navigate,   R.string.cmd_GoDocBegin                               ),
	GoScrollUp(            R.string.cmdgroup_Navigate,   R.string.cmd_GoScrollUp                               ),
	GoPageUp(              R.string.cmdgroup_Navigate,   R.string.cmd_GoPageUp                                 ),
	GoScreenUp(            R.string.cmdgroup_Navigate,   R.string.cmd_GoScreenUp                               ),
	GoScreenDn(            R.string.cmdgroup_Navigate,   R.string.cmd_GoScreenDn                               ),
	GoPageDn(              R.string.cmdgroup_Navigate,   R.string.cmd_GoPageDn                                 ),
	GoScrollDn(            R.string.cmdgroup_Navigate,   R.string.cmd_GoScrollDn                               ),
	GoDocEnd(              R.string.cmdgroup_Navigate,   R.string.cmd_GoDocEnd                                 ),
	NavBack(               R.string.cmdgroup_Navigate,   R.string.cmd_NavBack                                  ),
	/**
	 * Shares its label resource with NavBack and differs from it only in the hidden flag.
	 * NavForwardStealth pairs with NavForward in the same way.
	 */
	NavBackStealth(        R.string.cmdgroup_Navigate,   R.string.cmd_NavBack,                           true  ),
	NavForward(            R.string.cmdgroup_Navigate,   R.string.cmd_NavForward                               ),
	NavForwardStealth(     R.string.cmdgroup_Navigate,   R.string.cmd_NavForward,                        true  ),
	ShowBookInfo(          R.string.cmdgroup_Bookmarks,  R.string.cmd_ShowBookInfo                             ),
	ShowTOC(               R.string.cmdgroup_Bookmarks,  R.string.cmd_ShowTOC                                  ),
	ShowNotes(             R.string.cmdgroup_Bookmarks,  R.string.cmd_ShowNotes                                ),
	ShowBookmarks(         R.string.cmdgroup_Bookmarks,  R.string.cmd_ShowBookmarks                            ),
	BookmarkOn(            R.string.cmdgroup_Bookmarks,  R.string.cmd_BookmarkOn                               ),
	BookmarkOff(           R.string.cmdgroup_Bookmarks,  R.string.cmd_BookmarkOff                              ),
	BookmarkToggle(        R.string.cmdgroup_Bookmarks,  R.string.cmd_BookmarkToggle                           ),
	MakeScreenshot(        R.string.cmdgroup_Bookmarks,  R.string.cmd_MakeScreenshot                           ),
	AddTextQuote(          R.string.cmdgroup_Bookmarks,  R.string.cmd_AddTextQuote                             ),
	AddTextNote(           R.string.cmdgroup_Bookmarks,  R.string.cmd_AddTextNote                              ),
	AddDrawNote(           R.string.cmdgroup_Bookmarks,  R.string.cmd_AddDrawNote                              ),
	AddIconNote(           R.string.cmdgroup_Bookmarks,  R.string.cmd_AddIconNote                              ),
	EraseNotes(            R.string.cmdgroup_Bookmarks,  R.string.cmd_EraseNotes                               ),
	/**
	 * Marked hidden by its trailing true. TTSShutdown further down uses the same form.
	 */
	TTSInitialize(         R.string.cmdgroup_TTS,        R.string.cmd_TTSInitialize,                     true  ),
	TTSPlay(               R.string.cmdgroup_TTS,        R.string.cmd_TTSPlay                                ),
	/**
	 * Shares the cmd_TTSPlay label with TTSPlay, so the two cannot be told apart by label text
	 * alone.
	 */
	TTSPlayTo(             R.string.cmdgroup_TTS,        R.string.cmd_TTSPlay                                ),
	TTSPause(              R.string.cmdgroup_TTS,        R.string.cmd_TTSPause                               ),
	TTSResume(             R.string.cmdgroup_TTS,        R.string.cmd_TTSResume                              ),
	TTSStop(               R.string.cmdgroup_TTS,        R.string.cmd_TTSStop                                ),
	/**
	 * The flag is written without padding here, but it is still the boolean argument of the
	 * three-argument constructor.
	 */
	TTSShutdown(           R.string.cmdgroup_TTS,        R.string.cmd_TTSShutdown,                       true),
	/**
	 * Passes the same label resource as TTSShutdown but takes the two-int constructor, so it is
	 * not hidden.
	 */
	TTSTimer(              R.string.cmdgroup_TTS,        R.string.cmd_TTSShutdown                            ),
	TTSSystemSettings(     R.string.cmdgroup_TTS,        R.string.cmd_TTSSystemSettings                      ),
	TTSScanEngines(        R.string.cmdgroup_TTS,        R.string.cmd_TTSScanEngines                         ),
	ConfigApplication(     R.string.cmdgroup_Config,     R.string.cmd_ConfigApplication                      ),
	ConfigAreas(           R.string.cmdgroup_Config,     R.string.cmd_ConfigAreas                            ),
	ConfigGestures(        R.string.cmdgroup_Config,     R.string.cmd_ConfigGestures                         ),
	ConfigKeys(            R.string.cmdgroup_Config,     R.string.cmd_ConfigKeys                             ),
	RotationLockOn(        R.string.cmdgroup_Display,    R.string.cmd_RotationLockOn                         ),
	RotationLockOff(       R.string.cmdgroup_Display,    R.string.cmd_RotationLockOff                        ),
	RotationLockToggle(    R.string.cmdgroup_Display,    R.string.cmd_RotationLockToggle                     ),
	/**
	 * The only constant before the final block built with the int-and-String constructor. Its
	 * cmd_res_id is 0 and its prop_key holds the quoted text.
	 */
	RotationLockAs(        R.string.cmdgroup_Display,    "prf.display.orientation-mode"                      ),
	BacklightLockOn(       R.string.cmdgroup_Display,    R.string.cmd_BacklightLockOn                        ),
	BacklightLockOff(      R.string.cmdgroup_Display,    R.string.cmd_BacklightLockOff                       ),
	BacklightLockToggle(   R.string.cmdgroup_Display,    R.string.cmd_BacklightLockToggle                    ),
	BacklightSystem(       R.string.cmdgroup_Display,    R.string.cmd_BacklightSystem                        ),
	BacklightBrighter(     R.string.cmdgroup_Display,    R.string.cmd_BacklightBrighter                      ),
	BacklightDarker(       R.string.cmdgroup_Display,    R.string.cmd_BacklightDarker                        ),
	BorderCropOn(          R.string.cmdgroup_Display,    R.string.cmd_BorderCropOn                           ),
	BorderCropOff(         R.string.cmdgroup_Display,    R.string.cmd_BorderCropOff                          ),
	BorderCropToggle(      R.string.cmdgroup_Display,    R.string.cmd_BorderCropToggle                       ),
	CutInTwineOn(          R.string.cmdgroup_Display,    R.string.cmd_CutInTwineOn                           ),
	CutInTwineOff(         R.string.cmdgroup_Display,    R.string.cmd_CutInTwineOff                          ),
	CutInTwineToggle(      R.string.cmdgroup_Display,    R.string.cmd_CutInTwineToggle                       ),
	FullscreenOn(          R.string.cmdgroup_Display,    R.string.cmd_FullscreenOn                           ),
	FullscreenOff(         R.string.cmdgroup_Display,    R.string.cmd_FullscreenOff                          ),
	FullscreenToggle(      R.string.cmdgroup_Display,    R.string.cmd_FullscreenToggle                       ),
	ImmersiveOn(           R.string.cmdgroup_Display,    R.string.cmd_ImmersiveOn                            ),
	ImmersiveOff(          R.string.cmdgroup_Display,    R.string.cmd_ImmersiveOff                           ),
	ImmersiveToggle(       R.string.cmdgroup_Display,    R.string.cmd_ImmersiveToggle                        ),
	/**
	 * Each input group below has its own group resource, with On, Off and Toggle entries. Some
	 * groups also have Once, More or Less entries.
	 */
	InputTouchlessOn(      R.string.cmdgroup_InputTouchscreen, R.string.cmd_InputTouchless_inputOn           ),
	InputTouchlessOff(     R.string.cmdgroup_InputTouchscreen, R.string.cmd_InputTouchless_inputOff          ),
	InputTouchlessToggle(  R.string.cmdgroup_InputTouchscreen, R.string.cmd_InputTouchless_inputToggle       ),
	InputGesturingOn(      R.string.cmdgroup_InputGesturing, R.string.cmd_InputGesturing_inputOn             ),
	InputGesturingOff(     R.string.cmdgroup_InputGesturing, R.string.cmd_InputGesturing_inputOff            ),
	/**
	 * The Once entries exist only for the Gesturing, Scaling, Scrolling and Selecting groups; the
	 * Touchless group has none.
	 */
	InputGesturingOnce(    R.string.cmdgroup_InputGesturing, R.string.cmd_InputGesturing_inputOnce           ),
	InputGesturingToggle(  R.string.cmdgroup_InputGesturing, R.string.cmd_InputGesturing_inputToggle         ),
	InputScalingOn(        R.string.cmdgroup_InputScaling, R.string.cmd_InputScaling_inputOn                 ),
	InputScalingOff(       R.string.cmdgroup_InputScaling, R.string.cmd_InputScaling_inputOff                ),
	InputScalingOnce(      R.string.cmdgroup_InputScaling, R.string.cmd_InputScaling_inputOnce               ),
	InputScalingToggle(    R.string.cmdgroup_InputScaling, R.string.cmd_InputScaling_inputToggle             ),
	InputScalingMore(      R.string.cmdgroup_InputScaling, R.string.cmd_InputScaling_inputMore               ),
	InputScalingLess(      R.string.cmdgroup_InputScaling, R.string.cmd_InputScaling_inputLess               ),
	InputScrollingOn(      R.string.cmdgroup_InputScrolling, R.string.cmd_InputScrolling_inputOn             ),
	InputScrollingOff(     R.string.cmdgroup_InputScrolling, R.string.cmd_InputScrolling_inputOff            ),
	InputScrollingOnce(    R.string.cmdgroup_InputScrolling, R.string.cmd_InputScrolling_inputOnce           ),
	InputScrollingToggle(  R.string.cmdgroup_InputScrolling, R.string.cmd_InputScrolling_inputToggle         ),
	InputSelectingOn(      R.string.cmdgroup_InputSelecting, R.string.cmd_InputSelecting_inputOn             ),
	InputSelectingOff(     R.string.cmdgroup_InputSelecting, R.string.cmd_InputSelecting_inputOff            ),
	InputSelectingOnce(    R.string.cmdgroup_InputSelecting, R.string.cmd_InputSelecting_inputOnce           ),
	InputSelectingToggle(  R.string.cmdgroup_InputSelecting, R.string.cmd_InputSelecting_inputToggle         ),
	AutoScrollOn(          R.string.cmdgroup_AutoScroll, R.string.cmd_AutoScroll_inputOn                     ),
	AutoScrollOff(         R.string.cmdgroup_AutoScroll, R.string.cmd_AutoScroll_inputOff                    ),
	/**
	 * Has its own label resource, separate from AutoScrollOff, even though both sit in the
	 * AutoScroll group.
	 */
	AutoScrollOffsilent(   R.string.cmdgroup_AutoScroll, R.string.cmd_AutoScroll_inputOff_silent             ),
	AutoScrollToggle(      R.string.cmdgroup_AutoScroll, R.string.cmd_AutoScroll_inputToggle                 ),
	AutoScrollFaster(      R.string.cmdgroup_AutoScroll, R.string.cmd_AutoScroll_inputFaster                 ),
	AutoScrollSlower(      R.string.cmdgroup_AutoScroll, R.string.cmd_AutoScroll_inputSlower                 ),
	ColorPresetDay(        R.string.cmdgroup_ColorPreset, R.string.cmd_colorsDay                             ),
	ColorPresetNight(      R.string.cmdgroup_ColorPreset, R.string.cmd_colorsNight                           ),
	ColorPresetPaper(      R.string.cmdgroup_ColorPreset, R.string.cmd_colorsPaper                           ),
	ColorPresetUser(       R.string.cmdgroup_ColorPreset, R.string.cmd_colorsUser                            ),
	ColorPresetInvert(     R.string.cmdgroup_ColorPreset, R.string.cmd_colorsInvert                          ),
	ColorPresetGray(       R.string.cmdgroup_ColorPreset, R.string.cmd_colorsGrey                            ),
	FontStyleSerif(        R.string.cmdgroup_FontStyle, R.string.cmd_fontSerif                               ),
	FontStyleSans(         R.string.cmdgroup_FontStyle, R.string.cmd_fontSans                                ),
	FontStyleToggle(       R.string.cmdgroup_FontStyle, R.string.cmd_fontStyleToggle                         ),
	FontSerifToggle(       R.string.cmdgroup_FontStyle, R.string.cmd_fontSerifToggle                         ),
	/**
	 * The Dscale, Dmode and Dzoom entries all share the DisplayMode group resource, so only the
	 * constant name separates the scaling entries from the mode entries.
	 */
	DscaleFitWidth(        R.string.cmdgroup_DisplayMode, R.string.cmd_dscaleFitWidth                        ),
	DscaleFitHeight(       R.string.cmdgroup_DisplayMode, R.string.cmd_dscaleFitHeight                       ),
	DscaleFitScreen(       R.string.cmdgroup_DisplayMode, R.string.cmd_dscaleFitScreen                       ),
	DscaleCoverScreen(     R.string.cmdgroup_DisplayMode, R.string.cmd_dscaleCoverScreen                     ),
	DscaleOrigScale(       R.string.cmdgroup_DisplayMode, R.string.cmd_dscaleOrigScale                       ),
	DmodeScreen(           R.string.cmdgroup_DisplayMode, R.string.cmd_dmodeScreen                           ),
	DmodeBook(             R.string.cmdgroup_DisplayMode, R.string.cmd_dmodeBook                             ),
	DmodeScroll(           R.string.cmdgroup_DisplayMode, R.string.cmd_dmodeScroll                           ),
	DmodeScrollAuto(       R.string.cmdgroup_DisplayMode, R.string.cmd_dmodeScrollAuto                       ),
	DzoomAuto(             R.string.cmdgroup_DisplayMode, R.string.cmd_dzoomAuto                             ),
	/**
	 * The PDF reflow trio sits in the DisplayMode group too, with its own On, Off and Toggle
	 * labels.
	 */
	PDFReflowOn(         R.string.cmdgroup_DisplayMode, R.string.cmd_pdfReflowOn                             ),
	PDFReflowOff(        R.string.cmdgroup_DisplayMode, R.string.cmd_pdfReflowOff                            ),
	PDFReflowToggle(     R.string.cmdgroup_DisplayMode, R.string.cmd_pdfReflowToggle                         ),
	DlgSearch(             R.string.cmdgroup_Dialogs, R.string.cmd_dialogSearch                              ),
	DlgEditMarks(          R.string.cmdgroup_Dialogs, R.string.cmd_dialogEditMarks                           ),
	/**
	 * DlgPinMarks and DlgPinTranslateMode both reuse the cmd_dialogEditMarks label of
	 * DlgEditMarks. The three share one label and one group and differ only by name.
	 */
	DlgPinMarks(           R.string.cmdgroup_Dialogs, R.string.cmd_dialogEditMarks                           ),
	DlgPinTranslateMode(   R.string.cmdgroup_Dialogs, R.string.cmd_dialogEditMarks                           ),
	DlgDisplayModes(       R.string.cmdgroup_Dialogs, R.string.cmd_dialogDisplayModes                        ),
	DlgSelectFont(         R.string.cmdgroup_Dialogs, R.string.cmd_dialogSelectFont                          ),
	/**
	 * Reuses the label resource of DlgSelectFont.
	 */
	DlgLineDistance(       R.string.cmdgroup_Dialogs, R.string.cmd_dialogSelectFont                          ),
	DlgTTS(                R.string.cmdgroup_Dialogs, R.string.cmd_dialogTTS                                 ),
	DlgTOC(                R.string.cmdgroup_Dialogs, R.string.cmd_dialogTOC                                 ),
	/**
	 * This constant and the seven after it use the int-and-String constructor. Each keeps its
	 * quoted text in prop_key and has cmd_res_id 0, so code reading a label must check for 0
	 * before looking up cmd_res_id.
	 */
	OpenReaderTextSetting(		R.string.cmdgroup_Dialogs, "Text Setting"),
	OpenReaderToneSetting(		R.string.cmdgroup_Dialogs, "Tone Setting"),
	OpenReaderOrganizeSetting(		R.string.cmdgroup_Dialogs, "Organize Setting"),
	OpenAutoScroll(R.string.cmdgroup_Dialogs,"Open auto-scrolling"),
	CloseAutoScroll(R.string.cmdgroup_Dialogs, "Close auto-scrolling"),
	ShowNavigationPeek(R.string.cmdgroup_Dialogs, "Show Navigation Peek"),
	TurnOnIgnoreDocumentStyle(R.string.cmdgroup_Dialogs,"Turn on ignore"),
	/**
	 * The semicolon ends the constant list. Fields and constructors can be declared only after it.
	 */
	TurnOffIgnoreDocumentStyle(R.string.cmdgroup_Dialogs,"Turn off ignore");

//@formatter:on
	public final int group_res_id;
	/**
	 * Label resource id. It is 0 only for the nine constants built with the String constructor.
	 */
	public final int cmd_res_id;
	/**
	 * Null for each constant built from a resource id. It is non-null only when the String
	 * constructor was used, so it is non-null exactly when cmd_res_id is 0.
	 */
	public final String prop_key;
	/**
	 * False unless the three-argument constructor received true.
	 */
	public final boolean hidden;

	/**
	 * Two-int form used by most constants: prop_key is null and hidden is false.
	 */
	private Cmd(int grp, int res) {
		group_res_id = grp;
		cmd_res_id = res;
		prop_key = null;
		hidden = false;
	}

	/**
	 * Same as the two-int form, but hidden takes the passed flag. Every current caller passes
	 * true.
	 */
	private Cmd(int grp, int res, boolean t) {
		group_res_id = grp;
		cmd_res_id = res;
		prop_key = null;
		hidden = t;
	}

	/**
	 * String form: the label id is forced to 0 and the string goes into prop_key. A null prop
	 * would leave both label fields empty, but no current constant passes null.
	 */
	private Cmd(int grp, String prop) {
		group_res_id = grp;
		cmd_res_id = 0;
		prop_key = prop;
		hidden = false;
	}

	/**
	 * Case-insensitive counterpart to the built-in valueOf. It returns NoOp for null, empty or
	 * unknown names instead of throwing IllegalArgumentException or NullPointerException. For
	 * example, "gopagedn" matches GoPageDn, while "GoPageDown" matches no constant and yields
	 * NoOp.
	 */
	public static Cmd valueOfString(String name) {
		// Checking null first keeps the length call and the loop from ever seeing a null name. The
		// empty string is routed to NoOp here without a scan.
		if (name == null || name.length() == 0)
			return NoOp;
		// A linear scan in declaration order that returns the first constant whose name matches
		// under equalsIgnoreCase. It is safe to call after class initialization because VALUES is
		// then already filled.
		for (Cmd c : VALUES)
			if (c.name().equalsIgnoreCase(name))
				return c;
		// Reached when no constant matches. A caller cannot tell this outcome from a literal
		// "NoOp" input.
		return NoOp;
	}

	/**
	 * Caches the array from values(), which builds a new copy on each call, so lookups reuse a
	 * single array. As a static field declared after the constants, it is initialized only once
	 * every constant exists, so it holds all of them.
	 */
	public final static Cmd[] VALUES = values();
}
