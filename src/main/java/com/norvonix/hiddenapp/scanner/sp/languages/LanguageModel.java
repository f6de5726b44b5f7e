/*
 * Holds one language entry: its code, its English and native names, its flag drawable id and the
 * selection state written by the adapter. The list builder sets the fields directly, and the
 * adapter reads them through the getters when it binds rows.
 */
package com.norvonix.hiddenapp.scanner.sp.languages;

public class LanguageModel {
    public String languageCode = "";
    public String languageName = "";
    public String languageOriginalName = "";
    /**
     * 0 until it is filled; the list builder may store -1 when a flag entry is not a resource
     * reference.
     */
    public int flagResId = 0;
    public int selectedPosition = 0;
    public boolean isSelected = false;

    public String getLanguageCode() {
        return languageCode;
    }

    public int getFlagResId() {
        return flagResId;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getLanguageOriginalName() {
        return languageOriginalName;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
