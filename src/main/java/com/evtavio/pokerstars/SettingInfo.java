/*
 * Mutable data holder for one setting entry, whose public fields are set straight from the
 * constructor arguments. The arrays are stored by reference rather than copied, and nothing is
 * validated.
 */
package com.evtavio.pokerstars;

public class SettingInfo
{
    public int tag;
    public String title;
    public String label;
    public String value;
    public boolean enabled;
    public boolean checked;
    /**
     * Not range-checked; the SETTING_ constants define the values 0 to 3.
     */
    public int type;
    public String[] listLabels;
    public String[] listValues;

    public static final int SETTING_SECTION = 0;
    public static final int SETTING_BOOLEAN = 1;
    public static final int SETTING_ACTION = 2;
    public static final int SETTING_LIST = 3;

    public static final int ORIENTATION_ANY = 0;
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 2;

    public SettingInfo(int tag, String title, String label, String value,
        boolean enabled, boolean checked, int type, String[] listLabels, String[] listValues)
    {
        this.tag = tag;
        this.title = title;
        this.label = label;
        this.value = value;
        this.enabled = enabled;
        this.checked = checked;
        this.type = type;
        this.listLabels = listLabels;
        this.listValues = listValues;
    }
}
