/*
 * Builds a fixed table that turns each TextStyle constant into a small positive case number, so a
 * switch can branch on those numbers instead of on the constant's ordinal. The table is one public
 * static int array indexed by ordinal(), and the static block fills it once, when the class is
 * first initialized, before any reader can get the array. Reads go through ordinal() and each
 * write names its constant, so the case numbers stay the same if the constants of TextStyle are
 * reordered, as long as every constant named here still exists. Case numbers run from 1 to 146 in
 * the order of the assignments below, and a slot that no line writes stays 0.
 */
package com.norretec.sortlypro.style;

/**
 * Lookup table that maps each {@link TextStyle} ordinal to the case index used by switches over text styles.
 */
public final class TextStyleSwitchMap {
    /**
     * Sized from TextStyle.values().length, so every ordinal, from 0 up to one less than the
     * number of constants, is a valid index and no store below can go out of bounds. Java
     * zero-fills a new int array, so 0 marks a constant with no case, and the assigned values
     * start at 1 to stay apart from that default. Reading this field first starts
     * TextStyleSwitchMap's static initialization, which calls TextStyle.values() and so
     * initializes TextStyle, so both are ready before the first lookup.
     */
    public static final int[] $SwitchMap$com$norretec$sortlypro$style$TextStyle = new int[TextStyle.values().length];

    static {
        // Each line stores one case number in the slot at one constant's ordinal. For example, if
        // SectionTitle were declared third in TextStyle, ordinal() would return 2, and slot 2
        // would hold 1. A switch reading the slot for SectionTitle would then go to case 1
        // wherever the constant sits in the declaration.
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.SectionTitle.ordinal()] = 1;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.SectionTitleLight.ordinal()] = 2;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.Sid.ordinal()] = 3;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TitleXXL.ordinal()] = 4;
        // The values are only branch labels. TitleXXL gets 4 and TitleXL, further down, gets 18,
        // so no order of sizes or weights can be read from these numbers.
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.Title.ordinal()] = 5;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TitleLarge.ordinal()] = 6;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TitleLight.ordinal()] = 7;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TitleSmall.ordinal()] = 8;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TitleLightSmall.ordinal()] = 9;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TitleGrey.ordinal()] = 10;
        // Counts gets 11 and ItemCounts gets 12. Each value only has to match the case label in
        // the switch that reads this table. A new constant added to TextStyle keeps 0 here until a
        // line like this gives it a number.
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.Counts.ordinal()] = 11;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.ItemCounts.ordinal()] = 12;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.DescriptionTitle.ordinal()] = 13;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.Description.ordinal()] = 14;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.Error.ordinal()] = 15;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.CountLarge.ordinal()] = 16;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.AlertMessage.ordinal()] = 17;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TitleXL.ordinal()] = 18;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.ActionTitle.ordinal()] = 19;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TitleXXS.ordinal()] = 20;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.FloatingPlaceholder.ordinal()] = 21;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.EmailSmall.ordinal()] = 22;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.RegularSmall.ordinal()] = 23;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.QuickActionTitle.ordinal()] = 24;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.PreviewActionTitle.ordinal()] = 25;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.SavedActionTitle.ordinal()] = 26;
        // Inside this class the first TextStyle names the enum type and the second names its
        // constant of the same name. This line therefore stores 27 in that constant's slot,
        // between SavedActionTitle at 26 and TextStyle2 at 28.
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle.ordinal()] = 27;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle2.ordinal()] = 28;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle3.ordinal()] = 29;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle4.ordinal()] = 30;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle5.ordinal()] = 31;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle6.ordinal()] = 32;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle7.ordinal()] = 33;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle8.ordinal()] = 34;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle9.ordinal()] = 35;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle10.ordinal()] = 36;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle11.ordinal()] = 37;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle12.ordinal()] = 38;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle13.ordinal()] = 39;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle14.ordinal()] = 40;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle15.ordinal()] = 41;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle16.ordinal()] = 42;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle17.ordinal()] = 43;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle18.ordinal()] = 44;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle19.ordinal()] = 45;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle20.ordinal()] = 46;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle21.ordinal()] = 47;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle22.ordinal()] = 48;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle23.ordinal()] = 49;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle24.ordinal()] = 50;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle25.ordinal()] = 51;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle26.ordinal()] = 52;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle27.ordinal()] = 53;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle28.ordinal()] = 54;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle29.ordinal()] = 55;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle30.ordinal()] = 56;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle31.ordinal()] = 57;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle32.ordinal()] = 58;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle33.ordinal()] = 59;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle34.ordinal()] = 60;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle35.ordinal()] = 61;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle36.ordinal()] = 62;
        // Case numbers follow the order of these lines, not the digits in the names. TextStyle38
        // is written here and gets 63, and TextStyle37 on the next line gets 64. Any switch that
        // reads this table must use these same numbers, so swapping the two lines would swap the
        // branch each style reaches.
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle38.ordinal()] = 63;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle37.ordinal()] = 64;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle39.ordinal()] = 65;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle40.ordinal()] = 66;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle41.ordinal()] = 67;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle42.ordinal()] = 68;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle43.ordinal()] = 69;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle44.ordinal()] = 70;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle45.ordinal()] = 71;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle46.ordinal()] = 72;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle47.ordinal()] = 73;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle48.ordinal()] = 74;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle49.ordinal()] = 75;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle50.ordinal()] = 76;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle51.ordinal()] = 77;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle52.ordinal()] = 78;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle53.ordinal()] = 79;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle54.ordinal()] = 80;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle55.ordinal()] = 81;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle56.ordinal()] = 82;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle57.ordinal()] = 83;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle58.ordinal()] = 84;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle59.ordinal()] = 85;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle60.ordinal()] = 86;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle61.ordinal()] = 87;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle62.ordinal()] = 88;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle63.ordinal()] = 89;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle64.ordinal()] = 90;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle65.ordinal()] = 91;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle66.ordinal()] = 92;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle67.ordinal()] = 93;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle68.ordinal()] = 94;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle69.ordinal()] = 95;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle70.ordinal()] = 96;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle71.ordinal()] = 97;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle72.ordinal()] = 98;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle73.ordinal()] = 99;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle74.ordinal()] = 100;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle75.ordinal()] = 101;
        // Numbering stays consecutive across gaps in the names. TextStyle75 got 101 on the line
        // before, and TextStyle78 gets 102 here, so a case number cannot be worked out from the
        // digits in a name.
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle78.ordinal()] = 102;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle79.ordinal()] = 103;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle80.ordinal()] = 104;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle81.ordinal()] = 105;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle82.ordinal()] = 106;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle83.ordinal()] = 107;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle84.ordinal()] = 108;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle85.ordinal()] = 109;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle86.ordinal()] = 110;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle87.ordinal()] = 111;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle88.ordinal()] = 112;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle89.ordinal()] = 113;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle90.ordinal()] = 114;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle91.ordinal()] = 115;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle92.ordinal()] = 116;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle93.ordinal()] = 117;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle94.ordinal()] = 118;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle95.ordinal()] = 119;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle96.ordinal()] = 120;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle97.ordinal()] = 121;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle98.ordinal()] = 122;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle99.ordinal()] = 123;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle100.ordinal()] = 124;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle101.ordinal()] = 125;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle102.ordinal()] = 126;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle103.ordinal()] = 127;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle104.ordinal()] = 128;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle105.ordinal()] = 129;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle106.ordinal()] = 130;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle107.ordinal()] = 131;
        // The same rule holds here: TextStyle107 holds 131, and TextStyle109, written next, holds
        // 132.
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle109.ordinal()] = 132;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle110.ordinal()] = 133;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle111.ordinal()] = 134;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle112.ordinal()] = 135;
        // The input field styles take 136 to 142 in the order written, from InputLabelActive at
        // 136 to InputLabelInactive at 142. NavBarTitle and the two NavBar actions follow at 143
        // to 145, after every numbered TextStyle entry.
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.InputLabelActive.ordinal()] = 136;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.InputValueActive.ordinal()] = 137;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.InputValueDisabled.ordinal()] = 138;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.InputValidationText.ordinal()] = 139;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.InputLabelValidation.ordinal()] = 140;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.InputPlaceholder.ordinal()] = 141;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.InputLabelInactive.ordinal()] = 142;
        // NavBarTitle gets 143, NavBarActionRight 144 and NavBarActionLeft 145. The right action
        // is written before the left, so it takes the lower number.
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.NavBarTitle.ordinal()] = 143;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.NavBarActionRight.ordinal()] = 144;
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.NavBarActionLeft.ordinal()] = 145;
        // This is the last entry and the largest case number, 146, although TextStyle6Extended is
        // written far from TextStyle6, which holds 32. If a constant were written on two lines,
        // only the later value would remain, since each store overwrites its slot. Each constant
        // here is written once, so every number from 1 to 146 appears exactly once.
        $SwitchMap$com$norretec$sortlypro$style$TextStyle[TextStyle.TextStyle6Extended.ordinal()] = 146;
    }
}
