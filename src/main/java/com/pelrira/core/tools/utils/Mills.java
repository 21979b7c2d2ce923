package com.pelrira.core.tools.utils;

import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public final class Mills {
    private Mills() {
    }

    public static final Mills INSTANCE = new Mills();
    private static final long ONE_SECOND;
    private static final long ONE_MINUTE;
    private static final long ONE_HOUR;
    private static final long ONE_DAY;
    private static final long ONE_WEEK;
    private static final long ONE_MONTH;

    static {
        Duration.Companion duration = Duration.Companion;

        // Order matters, because each value is derived from one set just above it.
        ONE_SECOND = DurationKt.toDuration(1000, DurationUnit.MILLISECONDS);

        ONE_MINUTE = Duration.times_UwyO8pc(ONE_SECOND, 60);

        ONE_HOUR = Duration.times_UwyO8pc(ONE_MINUTE, 60);

        ONE_DAY = Duration.times_UwyO8pc(ONE_HOUR, 24);

        ONE_WEEK = Duration.times_UwyO8pc(ONE_DAY, 7);

        // A month is fixed at 30 days: 30 × 86,400,000 = 2,592,000,000 ms.
        ONE_MONTH = Duration.times_UwyO8pc(ONE_DAY, 30);
    }

    public final long getONE_SECOND_UwyO8pc() {
        return ONE_SECOND;
    }

    public final long getONE_MINUTE_UwyO8pc() {
        return ONE_MINUTE;
    }

    public final long getONE_HOUR_UwyO8pc() {
        return ONE_HOUR;
    }

    public final long getONE_WEEK_UwyO8pc() {
        return ONE_WEEK;
    }

    public final long getONE_MONTH_UwyO8pc() {
        return ONE_MONTH;
    }
}
