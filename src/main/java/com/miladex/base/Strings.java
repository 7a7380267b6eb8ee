package com.miladex.base;

import com.miladex.R;

import java.util.Arrays;
import java.util.List;

/**
 * Display names of the alarm types (indexed by AlarmSimpleEvent type) and of the filter choices.
 */
public class Strings {
    /**
     * Read once on first use of the class, so VApplication.onCreate must have run; the names keep
     * the locale of that moment.
     */
    public static final String[] ALARM_TYPES = VApplication.res().getStringArray(R.array.alarm_types);
    /**
     * A fixed-size view over ALARM_TYPES: add and remove throw.
     */
    public static final List<String> ALARM_TYPES_LIST = Arrays.asList(ALARM_TYPES);
    /** Name of a type outside ALARM_TYPES. */
    public static final String Others = VApplication.string(R.string.alarm_type_others);
    /** First entry of each message filter. */
    public static final String ALL = VApplication.string(R.string.filter_all);
}
