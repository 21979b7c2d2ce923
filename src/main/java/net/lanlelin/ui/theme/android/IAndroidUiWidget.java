package net.lanlelin.ui.theme.android;

import net.lanlelin.ui.theme.model.IWidget;

/**
 * Widget UI item whose config is an IWidget and which can be hidden.
 */
public interface IAndroidUiWidget extends IAndroidUiItem {

	/**
	 * Модель
	 */
	@Override
	public IWidget getConfig();
	
	/**
	 * Установка состояния видимости виджета.
	 */
	public void setHidden(boolean hidden);
	
	/**
	 * Возвращает состояние видимости виджета.
	 */
	public boolean isHidden();
}
