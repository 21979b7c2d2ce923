package com.pelrira.core.system.billing;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

/**
 * Holds only static members and is never instantiated. The tier list sits behind a lazy delegate,
 * so it is built on first access rather than when the class loads.
 */
public abstract class TiersKt {
    /**
     * LazyKt.lazy with no mode argument uses synchronized initialization. Concurrent first calls
     * to getTiersList therefore run invoke once, and all callers see the same list. If invoke
     * throws, nothing is stored and the next getValue call tries again.
     */
    private static final Lazy tiersList$delegate = LazyKt.lazy( new Function0<List<String>>() {
        // Runs until it first succeeds. The delegate then keeps the result for as long as the
        // class stays loaded, so an edit to this list takes effect only in a new process.
        @Override
        public List<String> invoke() {
            // Each id is an exact string, and nothing here parses the part after "tier". For
            // example, "pb.tier1.9" and "pb.tier1.90" are different values, and only the first is
            // listed. The split literal "pb" + ".tier11.9" is a constant expression that becomes
            // the single string "pb.tier11.9", so a text search for that full id will not find it
            // in this file. The entries follow no single rule: gaps and suffix patterns change
            // from one range to the next. A new id therefore has to be written out literally
            // rather than generated from a pattern. listOf gives a read-only list, and add or
            // remove through the Java List interface throws UnsupportedOperationException. Every
            // caller shares this one instance, so no caller should change it. The list keeps the
            // order written here, so inserting an entry in the middle moves the index of every
            // later entry. A lookup with contains or indexOf walks the entries one by one.
            return CollectionsKt.listOf( new String[] {"reader.tier_1", "reader.tier2", "reader.tier3", "reader.tier4", "reader.tier5", "reader.tier6", "reader.tier7", "reader.tier8",
                    "reader.tier9", "reader.tier10", "reader.tier11", "reader.tier12", "reader.tier13", "reader.tier14", "reader.tier15", "reader.tier16", "reader.tier17",
                    "reader.tier18", "reader.tier19", "reader.tier20", "reader.tier21", "reader.tier22", "reader.tier23", "reader.tier24", "reader.tier25", "reader.tier26",
                    "reader.tier27", "reader.tier28", "reader.tier29", "reader.tier30", "reader.tier31", "reader.tier32", "reader.tier33", "reader.tier34", "reader.tier35",
                    "reader.tier36", "reader.tier37", "reader.tier38", "reader.tier39", "reader.tier40", "reader.tier41", "reader.tier42", "reader.tier43", "reader.tier44",
                    "reader.tier45", "reader.tier46", "reader.tier47", "reader.tier48", "reader.tier49", "reader.tier50", "reader.tier51", "reader.tier52", "reader.tier53",
                    "reader.tier54", "reader.tier55", "reader.tier56", "reader.tier57", "reader.tier58", "reader.tier59", "reader.tier60", "reader.tier61", "reader.tier62",
                    "reader.tier63", "reader.tier64", "reader.tier65", "reader.tier66", "reader.tier67", "reader.tier68", "reader.tier69", "reader.tier70", "reader.tier71",
                    "reader.tier72", "reader.tier73", "reader.tier74", "reader.tier75", "reader.tier76", "reader.tier77", "reader.tier78", "reader.tier79", "reader.tier80",
                    "reader.tier81", "reader.tier82", "reader.tier83", "reader.tier84", "reader.tier85", "reader.tier86", "reader.tier87", "reader.alta", "reader.altb",
                    "reader.alt1", "reader.alt2", "reader.alt3", "reader.alt4", "reader.alt5", "pb.tier0.29", "pb.tier0.39", "pb.tier0.49", "pb.tier0.59", "pb.tier0.69",
                    "pb.tier0.79", "pb.tier0.89", "pb.tier0.9", "pb.tier0.95", "pb.tier0.99", "pb.tier1", "pb.tier1.09", "pb.tier1.19", "pb.tier1.29", "pb.tier1.39", "pb.tier1.49",
                    "pb.tier1.59", "pb.tier1.69", "pb.tier1.79", "pb.tier1.89", "pb.tier1.9", "pb.tier1.95", "pb.tier1.99", "pb.tier2", "pb.tier2.09", "pb.tier2.19",
                    "pb.tier2.29", "pb.tier2.39", "pb.tier2.49", "pb.tier2.59", "pb.tier2.69", "pb.tier2.79", "pb.tier2.89", "pb.tier2.9", "pb.tier2.95", "pb.tier2.99", "pb.tier3",
                    "pb.tier3.09", "pb.tier3.19", "pb.tier3.29", "pb.tier3.39", "pb.tier3.49", "pb.tier3.59", "pb.tier3.69", "pb.tier3.79", "pb.tier3.89", "pb.tier3.9", "pb.tier3.95",
                    "pb.tier3.99", "pb.tier4", "pb.tier4.09", "pb.tier4.19", "pb.tier4.29", "pb.tier4.39", "pb.tier4.49", "pb.tier4.59", "pb.tier4.69", "pb.tier4.79", "pb.tier4.89",
                    "pb.tier4.9", "pb.tier4.95", "pb.tier4.99", "pb.tier5", "pb.tier5.09", "pb.tier5.19", "pb.tier5.29", "pb.tier5.39", "pb.tier5.49", "pb.tier5.59", "pb.tier5.69",
                    "pb.tier5.79", "pb.tier5.89", "pb.tier5.9", "pb.tier5.95", "pb.tier5.99", "pb.tier6", "pb.tier6.09", "pb.tier6.19", "pb.tier6.29", "pb.tier6.39", "pb.tier6.49",
                    "pb.tier6.59", "pb.tier6.69", "pb.tier6.79", "pb.tier6.89", "pb.tier6.9", "pb.tier6.95", "pb.tier6.99", "pb.tier7", "pb.tier7.09", "pb.tier7.19", "pb.tier7.29",
                    "pb.tier7.39", "pb.tier7.49", "pb.tier7.59", "pb.tier7.69", "pb.tier7.79", "pb.tier7.89", "pb.tier7.9", "pb.tier7.95", "pb.tier7.99", "pb.tier8", "pb.tier8.09",
                    "pb.tier8.19", "pb.tier8.29", "pb.tier8.39", "pb.tier8.49", "pb.tier8.59", "pb.tier8.69", "pb.tier8.79", "pb.tier8.89", "pb.tier8.9", "pb.tier8.95", "pb.tier8.99",
                    "pb.tier9", "pb.tier9.09", "pb.tier9.19", "pb.tier9.29", "pb.tier9.39", "pb.tier9.49", "pb.tier9.59", "pb.tier9.69", "pb.tier9.79", "pb.tier9.89", "pb.tier9.9",
                    "pb.tier9.95", "pb.tier9.99", "pb.tier10", "pb.tier10.49", "pb.tier10.9", "pb.tier10.95", "1pb.tier10.95", "pb.tier10.99", "pb.tier11", "pb.tier11.49", "pb"
                            + ".tier11.9", "pb.tier11.95", "pb.tier11.99", "pb.tier12", "pb.tier12.49", "pb.tier12.9", "pb.tier12.95", "pb.tier12.99", "pb.tier13", "pb.tier13.49",
                    "pb.tier13.9", "pb.tier13.95", "pb.tier13.99", "pb.tier14", "pb.tier14.49", "pb.tier14.9", "pb.tier14.95", "pb.tier14.99", "pb.tier15", "pb.tier15.49",
                    "pb.tier15.9", "pb.tier15.95", "pb.tier15.99", "pb.tier16", "pb.tier16.49", "pb.tier16.9", "pb.tier16.95", "pb.tier16.99", "pb.tier17", "pb.tier17.49",
                    "pb.tier17.9", "pb.tier17.95", "pb.tier17.99", "pb.tier18", "pb.tier18.49", "pb.tier18.9", "pb.tier18.95", "pb.tier18.99", "pb.tier19", "pb.tier19.49",
                    "pb.tier19.9", "pb.tier19.95", "pb.tier19.99", "pb.tier20", "pb.tier20.49", "pb.tier20.9", "pb.tier20.95", "pb.tier20.99", "pb.tier21", "pb.tier21.49",
                    "pb.tier21.9", "pb.tier21.95", "pb.tier21.99", "pb.tier22", "pb.tier22.49", "pb.tier22.9", "pb.tier22.95", "pb.tier22.99", "pb.tier23", "pb.tier23.49",
                    "pb.tier23.9", "pb.tier23.95", "pb.tier23.99", "pb.tier24", "pb.tier24.49", "pb.tier24.9", "pb.tier24.95", "pb.tier24.99", "pb.tier25", "pb.tier25.49",
                    "pb.tier25.9", "pb.tier25.95", "pb.tier25.99", "pb.tier26", "pb.tier26.49", "pb.tier26.9", "pb.tier26.95", "pb.tier26.99", "pb.tier27", "pb.tier27.49",
                    "pb.tier27.9", "pb.tier27.95", "pb.tier27.99", "pb.tier28", "pb.tier28.49", "pb.tier28.9", "pb.tier28.95", "pb.tier28.99", "pb.tier29", "pb.tier29.49",
                    "pb.tier29.9", "pb.tier29.95", "pb.tier29.99", "pb.tier30", "pb.tier30.49", "pb.tier30.9", "pb.tier30.95", "pb.tier30.99", "pb.tier31", "pb.tier31.49",
                    "pb.tier31.9", "pb.tier31.95", "pb.tier31.99", "pb.tier32", "pb.tier32.49", "pb.tier32.9", "pb.tier32.95", "pb.tier32.99", "pb.tier33", "pb.tier33.49",
                    "pb.tier33.9", "pb.tier33.95", "pb.tier33.99", "pb.tier34", "pb.tier34.49", "pb.tier34.9", "pb.tier34.95", "pb.tier34.99", "pb.tier35", "pb.tier35.49",
                    "pb.tier35.9", "pb.tier35.95", "pb.tier35.99", "pb.tier36", "pb.tier36.49", "pb.tier36.9", "pb.tier36.95", "pb.tier36.99", "pb.tier37", "pb.tier37.49",
                    "pb.tier37.9", "pb.tier37.95", "pb.tier37.99", "pb.tier38", "pb.tier38.49", "pb.tier38.9", "pb.tier38.95", "pb.tier38.99", "pb.tier39", "pb.tier39.49",
                    "pb.tier39.9", "pb.tier39.95", "pb.tier39.99", "pb.tier40", "pb.tier40.49", "pb.tier40.9", "pb.tier40.95", "pb.tier40.99", "pb.tier41", "pb.tier41.49",
                    "pb.tier41.9", "pb.tier41.95", "pb.tier41.99", "pb.tier42", "pb.tier42.49", "pb.tier42.9", "pb.tier42.95", "pb.tier42.99", "pb.tier43", "pb.tier43.49",
                    "pb.tier43.9", "pb.tier43.95", "pb.tier43.99", "pb.tier44", "pb.tier44.49", "pb.tier44.9", "pb.tier44.95", "pb.tier44.99", "pb.tier45", "pb.tier45.49",
                    "pb.tier45.9", "pb.tier45.95", "pb.tier45.99", "pb.tier46", "pb.tier46.49", "pb.tier46.9", "pb.tier46.95", "pb.tier46.99", "pb.tier47", "pb.tier47.49",
                    "pb.tier47.9", "pb.tier47.95", "pb.tier47.99", "pb.tier48", "pb.tier48.49", "pb.tier48.9", "pb.tier48.95", "pb.tier48.99", "pb.tier49", "pb.tier49.49",
                    "pb.tier49.9", "pb.tier49.95", "pb.tier49.99", "pb.tier50", "pb.tier50.9", "pb.tier50.99", "pb.tier51", "pb.tier51.9", "pb.tier51.99", "pb.tier52",
                    "pb.tier52.9", "pb.tier52.99", "pb.tier53", "pb.tier53.9", "pb.tier53.99", "pb.tier54", "pb.tier54.9", "pb.tier54.99", "pb.tier55", "pb.tier55.9",
                    "pb.tier55.99", "pb.tier56", "pb.tier56.9", "pb.tier56.99", "pb.tier57", "pb.tier57.9", "pb.tier57.99", "pb.tier58", "pb.tier58.9", "pb.tier58.99",
                    "pb.tier59", "pb.tier59.9", "pb.tier59.99", "pb.tier60", "pb.tier60.9", "pb.tier60.99", "pb.tier61", "pb.tier61.9", "pb.tier61.99", "pb.tier62",
                    "pb.tier62.9", "pb.tier62.99", "pb.tier63", "pb.tier63.9", "pb.tier63.99", "pb.tier64", "pb.tier64.9", "pb.tier64.99", "pb.tier65", "pb.tier65.9",
                    "pb.tier65.99", "pb.tier66", "pb.tier66.9", "pb.tier66.99", "pb.tier67", "pb.tier67.9", "pb.tier67.99", "pb.tier68", "pb.tier68.9", "pb.tier68.99",
                    "pb.tier69", "pb.tier69.9", "pb.tier69.99", "pb.tier70", "pb.tier70.9", "pb.tier70.99", "pb.tier71", "pb.tier71.9", "pb.tier71.99", "pb.tier72",
                    "pb.tier72.9", "pb.tier72.99", "pb.tier73", "pb.tier73.9", "pb.tier73.99", "pb.tier74", "pb.tier74.9", "pb.tier74.99", "pb.tier75", "pb.tier75.9",
                    "pb.tier75.99", "pb.tier76", "pb.tier76.9", "pb.tier76.99", "pb.tier77", "pb.tier77.9", "pb.tier77.99", "pb.tier78", "pb.tier78.9", "pb.tier78.99",
                    "pb.tier79", "pb.tier79.9", "pb.tier79.99", "pb.tier80", "pb.tier80.9", "pb.tier80.99", "pb.tier81", "pb.tier81.9", "pb.tier81.99", "pb.tier82",
                    "pb.tier82.9", "pb.tier82.99", "pb.tier83", "pb.tier83.9", "pb.tier83.99", "pb.tier84", "pb.tier84.9", "pb.tier84.99", "pb.tier85", "pb.tier85.9",
                    "pb.tier85.99", "pb.tier86", "pb.tier86.9", "pb.tier86.99", "pb.tier87", "pb.tier87.9", "pb.tier87.99", "pb.tier88", "pb.tier88.9", "pb.tier88.99",
                    "pb.tier89", "pb.tier89.9", "pb.tier89.99", "pb.tier90", "pb.tier90.9", "pb.tier90.99", "pb.tier91", "pb.tier91.9", "pb.tier91.99", "pb.tier92",
                    "pb.tier92.9", "pb.tier92.99", "pb.tier93", "pb.tier93.9", "pb.tier93.99", "pb.tier94", "pb.tier94.9", "pb.tier94.99", "pb.tier95", "pb.tier95.9",
                    "pb.tier95.99", "pb.tier96", "pb.tier96.9", "pb.tier96.99", "pb.tier97", "pb.tier97.9", "pb.tier97.99", "pb.tier98", "pb.tier98.9", "pb.tier98.99",
                    "pb.tier99", "pb.tier99.9", "pb.tier99.99", "pb.tier100", "pb.tier100.99", "pb.tier101.99", "pb.tier102.99", "pb.tier103.99", "pb.tier104.99", "pb.tier105.99",
                    "pb.tier106.99", "pb.tier107.99", "pb.tier108.99", "pb.tier109", "pb.tier109.99", "pb.tier110.99", "pb.tier111.99", "pb.tier112.99", "pb.tier113.99",
                    "pb.tier114.99", "pb.tier115.99", "pb.tier116.99", "pb.tier117.99", "pb.tier118.99", "pb.tier119", "pb.tier119.99", "pb.tier120.99", "pb.tier121.99",
                    "pb.tier122.99", "pb.tier123.99", "pb.tier124.99", "pb.tier125.99", "pb.tier126.99", "pb.tier127.99", "pb.tier128.99", "pb.tier129", "pb.tier129.99",
                    "pb.tier130.99", "pb.tier131.99", "pb.tier132.99", "pb.tier133.99", "pb.tier134.99", "pb.tier135.99", "pb.tier136.99", "pb.tier137.99", "pb.tier138.99",
                    "pb.tier139", "pb.tier139.99", "pb.tier140.99", "pb.tier141.99", "pb.tier142.99", "pb.tier143.99", "pb.tier144.99", "pb.tier145.99", "pb.tier146.99",
                    "pb.tier147.99", "pb.tier148.99", "pb.tier149", "pb.tier149.99", "pb.tier150", "pb.tier150.99", "pb.tier151.99", "pb.tier152.99", "pb.tier153.99",
                    "pb.tier154.99", "pb.tier155.99", "pb.tier156.99", "pb.tier157.99", "pb.tier158.99", "pb.tier159", "pb.tier159.99", "pb.tier160.99", "pb.tier161.99",
                    "pb.tier162.99", "pb.tier163.99", "pb.tier164.99", "pb.tier165.99", "pb.tier166.99", "pb.tier167.99", "pb.tier168.99", "pb.tier169", "pb.tier169.99",
                    "pb.tier170.99", "pb.tier171.99", "pb.tier172.99", "pb.tier173.99", "pb.tier174.99", "pb.tier175.99", "pb.tier176.99", "pb.tier177.99", "pb.tier178.99",
                    "pb.tier179", "pb.tier179.99", "pb.tier180.99", "pb.tier181.99", "pb.tier182.99", "pb.tier183.99", "pb.tier184.99", "pb.tier185.99", "pb.tier186.99",
                    "pb.tier187.99", "pb.tier188.99", "pb.tier189", "pb.tier189.99", "pb.tier190", "pb.tier190.99", "pb.tier191.99", "pb.tier192.99", "pb.tier193.99",
                    "pb.tier194.99", "pb.tier195.99", "pb.tier196.99", "pb.tier197.99", "pb.tier198.99", "pb.tier199", "pb.tier199.99", "pb.tier200", "pb.tier204.99", "pb.tier209",
                    "pb.tier209.99", "pb.tier214.99", "pb.tier219", "pb.tier219.99", "pb.tier224.99", "pb.tier229", "pb.tier229.99", "pb.tier234.99", "pb.tier239", "pb.tier239.99",
                    "pb.tier244.99", "pb.tier249", "pb.tier249.99", "pb.tier250", "pb.tier254.99", "pb.tier259", "pb.tier259.99", "pb.tier264.99", "pb.tier269", "pb.tier269.99",
                    "pb.tier274.99", "pb.tier279", "pb.tier279.99", "pb.tier284.99", "pb.tier289", "pb.tier289.99", "pb.tier290", "pb.tier294.99", "pb.tier299", "pb.tier299.99",
                    "pb.tier300", "pb.tier304.99", "pb.tier309", "pb.tier309.99", "pb.tier314.99", "pb.tier319", "pb.tier319.99", "pb.tier324.99", "pb.tier329", "pb.tier329.99",
                    "pb.tier334.99", "pb.tier339", "pb.tier339.99", "pb.tier344.99", "pb.tier349", "pb.tier349.99", "pb.tier354.99", "pb.tier359", "pb.tier359.99", "pb.tier364.99",
                    "pb.tier369", "pb.tier369.99", "pb.tier374.99", "pb.tier379", "pb.tier379.99", "pb.tier384.99", "pb.tier389", "pb.tier389.99", "pb.tier390", "pb.tier394.99",
                    "pb.tier399", "pb.tier399.99", "pb.tier400", "pb.tier404.99", "pb.tier409", "pb.tier409.99", "pb.tier414.99", "pb.tier419", "pb.tier419.99", "pb.tier424.99",
                    "pb.tier429", "pb.tier429.99", "pb.tier434.99", "pb.tier439", "pb.tier439.99", "pb.tier444.99", "pb.tier449", "pb.tier449.9"} );
        }
    } );

    /**
     * Returns the same list instance on every call; the first call builds it.
     */
    public static final List<String> getTiersList() {
        Lazy lazy = tiersList$delegate;
        // This raw cast cannot fail, because the only value the delegate can hold is the List of
        // strings returned by invoke above.
        return (List) lazy.getValue();
    }
}
