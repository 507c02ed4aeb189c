// Stand-in for the DatePicker library's (cn.aigestudio.datepicker, not served by the registry) pick mode.
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    SINGLE, MULTIPLE, NONE
}
