package com.cyvevo.books.sharedPreferences;

import com.cyvevo.books.GlobalUtils;
import net.lanlelin.ui.theme.model.IPropertyInfo;
import net.lanlelin.ui.theme.model.IPropertyProvider;

/** The app-wide native properties (app.*, through GlobalUtils) as a property provider. */
public class NativePropertyProvider implements IPropertyProvider {
	private static final NativePropertyProvider INSTANCE = new NativePropertyProvider();

	public static NativePropertyProvider getInstance() {
		return INSTANCE;
	}

	private NativePropertyProvider() {
	}

	@Override
	public IPropertyInfo getAppsPropertyInfo(String path) {
		return GlobalUtils.createAppsProperty(path);
	}

	/** App properties are always shown: hiding, showing and editing do nothing here. */
	@Override
	public boolean hideAppsProperty(String path) {
		return false;
	}

	@Override
	public boolean showAppsProperty(String path) {
		return false;
	}

	@Override
	public boolean editAppsProperty(String path) {
		return false;
	}

	@Override
	public boolean resetAppsProperty(String path) {
		return false;
	}

	@Override
	public boolean commitAppsProperty(String path) {
		return saveAppProperties();
	}

	@Override
	public String describeAppsProperty(String path) {
		return GlobalUtils.describeAppsProperty(path);
	}

	@Override
	public String getAppsPropertyValue(String path) {
		return GlobalUtils.getAppPropertyValue(path);
	}

	@Override
	public boolean setAppsPropertyValue(String path, Object value) {
		GlobalUtils.setAppPropertyValue(path, value == null ? "" : value.toString());
		return true;
	}

	@Override
	public boolean saveAppProperties() {
		GlobalUtils.saveAppSettings();
		return true;
	}
}
