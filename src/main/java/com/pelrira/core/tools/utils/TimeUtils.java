package com.pelrira.core.tools.utils;

import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public final class TimeUtils {
    public static final TimeUtils INSTANCE;

    public final long currentTimeMillis_UwyO8pc() {
        Duration.Companion duration = Duration.Companion;
        return DurationKt.toDuration(System.currentTimeMillis(), DurationUnit.MILLISECONDS);
    }

    /**
     * True when timeMills lies within duration of now in either direction, because the gap is
     * absolute. For example, 5 min ago with a 10 min window is true.
     */
    public final boolean lessThenCurrent_QTBD994(long timeMills, long duration) {
        return Duration.compareTo_LRDsOJo_2(Duration.getAbsoluteValue_UwyO8pc(Duration.minus_LRDsOJo(currentTimeMillis_UwyO8pc(), timeMills)), duration) < 0;
    }

    /**
     * Exact negation, so a gap equal to duration counts as more.
     */
    public final boolean moreThenCurrent_QTBD994(long timeMills, long duration) {
        return !lessThenCurrent_QTBD994(timeMills, duration);
    }

    static {
        TimeUtils instance = new TimeUtils();
        INSTANCE = instance;
    }

    private TimeUtils() {
    }
}
