/*
 * Forwards usage events, values and timings to a single receiver set through initializeGa. Helpers
 * that take a GA_TrackerName turn it into its path string and pass it to the three send methods.
 * While no receiver is set, the send methods drop the call, so calls made before initializeGa, or
 * after it is given null, are lost.
 */
package com.cyvevo.books;

public abstract class GA_TrackerCommands {
    private static GA_Tracker instance;

    public static void initializeGa(GA_Tracker tracker) {
        instance = tracker;
    }

    public static void buttonPress(GA_TrackerName buttonName)
    {
        event("button_press", buttonName.getName());
    }

    public static void applicationEvent(GA_TrackerName commandName, String value)
    {
        // The action joins name and value with a slash, so LibraryScan with "42" gives
        // "LibraryScan/42".
        event("app_event", commandName.getName() + "/" + value);
    }

    public static void event(String category, String action)
    {
        // The field is read once so the null check and the call use the same reference.
        GA_Tracker tracker = instance;
        if (tracker != null)
            tracker.sendGoogleAnaliticsEvent(category,action);
    }
    public static void event(String category, String action, long value)
    {
        GA_Tracker tracker = instance;
        if (tracker != null)
            tracker.sendGoogleAnaliticsValue(category,action,value);
    }

    /** The item chosen in a list or tab, with how long (seconds) the previous one was in use. */
    public static void selectItem(GA_TrackerName list, String item, long value)
    {
        event(list.getName(), item, value);
    }

    public static void applicationTiming(GA_TrackerName category, String action, long timeinterval)
    {
        timing(category.getName(),action,timeinterval);
    }
    public static void timing(String category, String action, long timeinterval)
    {
        GA_Tracker tracker = instance;
        if (tracker != null)
            tracker.sendGoogleAnaliticsTiming(category,action,timeinterval);
    }

    public interface GA_Tracker
    {
        void sendGoogleAnaliticsEvent(String category, String action);
        void sendGoogleAnaliticsValue(String category, String action, long value);
        void sendGoogleAnaliticsTiming(String category, String action, long timeinterval);
    }
}
