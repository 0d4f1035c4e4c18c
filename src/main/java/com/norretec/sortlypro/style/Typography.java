/*
 * Maps named text styles to a FontType that pairs one of four font weights with a size, served
 * from one shared Typography object. Each public style method calls a private helper for bold,
 * medium, regular or light. That helper gets the weight's Typeface from a lazy delegate and wraps
 * it, with the size, in a new FontType. forStyle turns a TextStyle value into one of those methods
 * through a switch, where several values can share one style. The four delegates are created in
 * the static initializer, but no font is read until a style of that weight is first asked for, and
 * that Typeface is then reused on later calls.
 */
package com.norretec.sortlypro.style;

import android.graphics.Typeface;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/**
 * Every style method goes through instance, the single object the private constructor allows, so
 * callers use Typography.instance rather than building their own.
 */
public final class Typography {

    // Property references of the lazily loaded typefaces, in the order the getters read them.
    static final KProperty[] fontProperties = new KProperty[]
    {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Typography.class), "boldTypeFace", "getBoldTypeFace()Landroid/graphics/Typeface;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Typography.class), "lightTypeFace", "getLightTypeFace()Landroid/graphics/Typeface;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Typography.class), "regularTypeFace", "getRegularTypeFace()Landroid/graphics/Typeface;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Typography.class), "mediumTypeFace", "getMediumTypeFace()Landroid/graphics/Typeface;"))};
    /**
     * Set in the static initializer before the delegates; the public style methods all route
     * through it, so this and instance are the same object.
     */
    public static final Typography instance;
    /**
     * Each delegate wraps one loader; the first getValue runs the loader and later calls return
     * the stored Typeface, so a weight's font resource is read once it has loaded.
     */
    private static final Lazy boldTypeFace$delegate;
    private static final Lazy lightTypeFace$delegate;
    private static final Lazy regularTypeFace$delegate;
    private static final Lazy mediumTypeFace$delegate;

    /**
     * Private, so the object made in the static initializer is the only one; the public style
     * methods are instance methods reached through Typography.instance.
     */
    private Typography() {
    }

    /**
     * Builds a new FontType on every call while the bold Typeface itself is shared. Two calls with
     * the same size therefore give distinct objects that hold the same typeface.
     */
    private final FontType boldStyle(float size) {
        Typeface typeface = this.getBoldTypeFace();
        return new FontType(typeface, size);
    }

    /**
     * Same pattern as boldStyle for the medium weight; the first medium style requested anywhere
     * triggers MediumTypeFaceLoader through its delegate.
     */
    private final FontType mediumStyle(float size) {
        Typeface typeface = this.getMediumTypeFace();
        return new FontType(typeface, size);
    }

    /**
     * Index 0 of fontProperties is the bold property reference. The Typeface comes from the
     * delegate, whose first getValue call runs BoldTypeFaceLoader.load.
     */
    private final Typeface getBoldTypeFace() {
        Lazy delegate = boldTypeFace$delegate;
        KProperty property = fontProperties[0];
        // The delegate holds an untyped value, so this cast depends on the loader returning a
        // Typeface, which BoldTypeFaceLoader.load does.
        return (Typeface) delegate.getValue();
    }

    /**
     * The light weight uses index 1. It backs lightStyle, whose callers are descriptionTitle,
     * lightStyle10, textStyle40 and textStyle51.
     */
    private final Typeface getLightTypeFace() {
        Lazy delegate = lightTypeFace$delegate;
        KProperty property = fontProperties[1];
        return (Typeface) delegate.getValue();
    }

    /**
     * Regular uses index 2 and medium index 3, the same order as the entries in fontProperties.
     */
    private final Typeface getRegularTypeFace() {
        Lazy delegate = regularTypeFace$delegate;
        KProperty property = fontProperties[2];
        return (Typeface) delegate.getValue();
    }

    private final Typeface getMediumTypeFace() {
        Lazy delegate = mediumTypeFace$delegate;
        KProperty property = fontProperties[3];
        return (Typeface) delegate.getValue();
    }

    /**
     * Most non-bold styles in this class go through here; the regular Typeface loads on the first
     * call and is reused for every size after that.
     */
    private final FontType regularStyle(float size) {
        Typeface typeface = this.getRegularTypeFace();
        return new FontType(typeface, size);
    }

    /**
     * Wraps the light Typeface with the given size; descriptionTitle uses 12 and the other three
     * callers use 10.
     */
    private final FontType lightStyle(float size) {
        Typeface typeface = this.getLightTypeFace();
        return new FontType(typeface, size);
    }

    /**
     * The numeric suffix names the style and does not give its size or weight. textStyle9 is
     * regular 9, but textStyle11 is regular 17 and textStyle12 is bold 14.
     */
    public final FontType textStyle9() {
        return instance.regularStyle(9.0F);
    }

    public final FontType textStyle10() {
        return instance.boldStyle(10.0F);
    }

    /**
     * Gives regular 17, the same setup as textStyle6, navBarActionRight and navBarActionLeft, each
     * as a separate FontType object.
     */
    public final FontType textStyle11() {
        return instance.regularStyle(17.0F);
    }

    /**
     * Equal in weight and size to textStyle17, counts and several others at bold 14; forStyle
     * reaches it only through TextStyle12.
     */
    public final FontType textStyle12() {
        return instance.boldStyle(14.0F);
    }

    public final FontType textStyle13() {
        return instance.regularStyle(16.0F);
    }

    public final FontType textStyle14() {
        return instance.regularStyle(15.0F);
    }

    /**
     * textStyle21, textStyle46, textStyle98, titleXL and navBarTitle also return bold 20, so
     * changing one of them leaves the others as they are.
     */
    public final FontType textStyle15() {
        return instance.boldStyle(20.0F);
    }

    /**
     * Medium 15 differs from textStyle14's regular 15 only in typeface, since both pass the same
     * size.
     */
    public final FontType textStyle16() {
        return instance.mediumStyle(15.0F);
    }

    public final FontType textStyle17() {
        return instance.boldStyle(14.0F);
    }

    /**
     * Medium 12 is the most repeated setup here, shared with sectionTitleLight and every
     * inputLabel method, among others.
     */
    public final FontType textStyle18() {
        return instance.mediumStyle(12.0F);
    }

    public final FontType textStyle19() {
        return instance.boldStyle(16.0F);
    }

    public final FontType textStyle20() {
        return instance.boldStyle(16.0F);
    }

    public final FontType textStyle21() {
        return instance.boldStyle(20.0F);
    }

    public final FontType textStyle22() {
        return instance.boldStyle(12.0F);
    }

    public final FontType textStyle23() {
        return instance.boldStyle(15.0F);
    }

    public final FontType textStyle24() {
        return instance.boldStyle(15.0F);
    }

    public final FontType textStyle25() {
        return instance.mediumStyle(12.0F);
    }

    public final FontType textStyle26() {
        return instance.mediumStyle(14.0F);
    }

    public final FontType textStyle27() {
        return instance.boldStyle(15.0F);
    }

    public final FontType textStyle28() {
        return instance.boldStyle(15.0F);
    }

    public final FontType textStyle29() {
        return instance.mediumStyle(12.0F);
    }

    public final FontType textStyle30() {
        return instance.boldStyle(16.0F);
    }

    public final FontType textStyle31() {
        return instance.regularStyle(14.0F);
    }

    public final FontType textStyle32() {
        return instance.mediumStyle(14.0F);
    }

    /**
     * This is the one size in the class that is not a whole number. The float goes to FontType
     * unchanged, and nothing here rounds it.
     */
    public final FontType textStyle33() {
        return instance.regularStyle(14.84F);
    }

    /**
     * Bold 13, also returned by textStyle36.
     */
    public final FontType textStyle34() {
        return instance.boldStyle(13.0F);
    }

    /**
     * Bold 24, the largest size in the class; forStyle reaches it through TitleXXL.
     */
    public final FontType titleXXL() {
        return instance.boldStyle(24.0F);
    }

    /**
     * Chooses a style method for a TextStyle value. A null argument throws NullPointerException as
     * soon as the switch reads it. Several constants share one branch; for example Error and
     * AlertMessage both resolve through sid() to regularStyle(12.0F). A constant with no case
     * falls to default and throws, so each new TextStyle constant needs a case here.
     */
    public final FontType forStyle(TextStyle textStyle) {
        FontType fontType;
        switch (textStyle)
        {
            // SectionTitle resolves to medium 16.
            case SectionTitle:
                fontType = this.sectionTitle();
                break;
            // SectionTitleLight, ActionTitle and PreviewActionTitle all resolve through
            // sectionTitleLight to medium 12.
            case SectionTitleLight:
            case ActionTitle:
            case PreviewActionTitle:
                fontType = this.sectionTitleLight();
                break;
            // Sid, TitleLightSmall, Error and AlertMessage share regular 12 through sid.
            case Sid:
            case TitleLightSmall:
            case Error:
            case AlertMessage:
                fontType = this.sid();
                break;
            case TitleXXL:
                fontType = this.titleXXL();
                break;
            // Title and TitleGrey share bold 16.
            case Title:
            case TitleGrey:
                fontType = this.title();
                break;
            // TitleLarge and CountLarge share bold 18 through titleLarge.
            case TitleLarge:
            case CountLarge:
                fontType = this.titleLarge();
                break;
            case TitleLight:
                fontType = this.titleLight();
                break;
            // TitleSmall and RegularSmall share regular 14.
            case TitleSmall:
            case RegularSmall:
                fontType = this.titleSmall();
                break;
            // Counts, ItemCounts and Description share this branch. Tracing forStyle(Description):
            // counts() calls boldStyle(14.0F), which calls getBoldTypeFace (loading the bold font
            // if this is the first bold request) and returns new FontType(bold, 14).
            case Counts:
            case ItemCounts:
            case Description:
                fontType = this.counts();
                break;
            case DescriptionTitle:
                fontType = this.descriptionTitle();
                break;
            case TitleXL:
                fontType = this.titleXL();
                break;
            // TitleXXS and FloatingPlaceholder share medium 10.
            case TitleXXS:
            case FloatingPlaceholder:
                fontType = this.titleXXS();
                break;
            // EmailSmall and SavedActionTitle share bold 12.
            case EmailSmall:
            case SavedActionTitle:
                fontType = this.emailSmall();
                break;
            case QuickActionTitle:
                fontType = this.quickActionTitle();
                break;
            // From here to default, each case calls the method whose name matches the constant,
            // one case per method.
            case TextStyle:
                fontType = this.textStyle();
                break;
            case TextStyle2:
                fontType = this.textStyle2();
                break;
            case TextStyle3:
                fontType = this.textStyle3();
                break;
            case TextStyle4:
                fontType = this.textStyle4();
                break;
            case TextStyle5:
                fontType = this.textStyle5();
                break;
            case TextStyle6:
                fontType = this.textStyle6();
                break;
            case TextStyle7:
                fontType = this.textStyle7();
                break;
            case TextStyle8:
                fontType = this.textStyle8();
                break;
            case TextStyle9:
                fontType = this.textStyle9();
                break;
            case TextStyle10:
                fontType = this.textStyle10();
                break;
            case TextStyle11:
                fontType = this.textStyle11();
                break;
            case TextStyle12:
                fontType = this.textStyle12();
                break;
            case TextStyle13:
                fontType = this.textStyle13();
                break;
            case TextStyle14:
                fontType = this.textStyle14();
                break;
            case TextStyle15:
                fontType = this.textStyle15();
                break;
            case TextStyle16:
                fontType = this.textStyle16();
                break;
            case TextStyle17:
                fontType = this.textStyle17();
                break;
            case TextStyle18:
                fontType = this.textStyle18();
                break;
            case TextStyle19:
                fontType = this.textStyle19();
                break;
            case TextStyle20:
                fontType = this.textStyle20();
                break;
            case TextStyle21:
                fontType = this.textStyle21();
                break;
            case TextStyle22:
                fontType = this.textStyle22();
                break;
            case TextStyle23:
                fontType = this.textStyle23();
                break;
            case TextStyle24:
                fontType = this.textStyle24();
                break;
            case TextStyle25:
                fontType = this.textStyle25();
                break;
            case TextStyle26:
                fontType = this.textStyle26();
                break;
            case TextStyle27:
                fontType = this.textStyle27();
                break;
            case TextStyle28:
                fontType = this.textStyle28();
                break;
            case TextStyle29:
                fontType = this.textStyle29();
                break;
            case TextStyle30:
                fontType = this.textStyle30();
                break;
            case TextStyle31:
                fontType = this.textStyle31();
                break;
            case TextStyle32:
                fontType = this.textStyle32();
                break;
            case TextStyle33:
                fontType = this.textStyle33();
                break;
            case TextStyle34:
                fontType = this.textStyle34();
                break;
            case TextStyle35:
                fontType = this.textStyle35();
                break;
            case TextStyle36:
                fontType = this.textStyle36();
                break;
            case TextStyle37:
                fontType = this.textStyle37();
                break;
            case TextStyle38:
                fontType = this.textStyle38();
                break;
            case TextStyle39:
                fontType = this.textStyle39();
                break;
            case TextStyle40:
                fontType = this.textStyle40();
                break;
            case TextStyle41:
                fontType = this.textStyle41();
                break;
            case TextStyle42:
                fontType = this.textStyle42();
                break;
            case TextStyle43:
                fontType = this.textStyle43();
                break;
            case TextStyle44:
                fontType = this.textStyle44();
                break;
            case TextStyle45:
                fontType = this.textStyle45();
                break;
            case TextStyle46:
                fontType = this.textStyle46();
                break;
            case TextStyle47:
                fontType = this.textStyle47();
                break;
            case TextStyle48:
                fontType = this.textStyle48();
                break;
            case TextStyle49:
                fontType = this.textStyle49();
                break;
            case TextStyle50:
                fontType = this.textStyle50();
                break;
            case TextStyle51:
                fontType = this.textStyle51();
                break;
            case TextStyle52:
                fontType = this.textStyle52();
                break;
            case TextStyle53:
                fontType = this.textStyle53();
                break;
            case TextStyle54:
                fontType = this.textStyle54();
                break;
            case TextStyle55:
                fontType = this.textStyle55();
                break;
            case TextStyle56:
                fontType = this.textStyle56();
                break;
            case TextStyle57:
                fontType = this.textStyle57();
                break;
            case TextStyle58:
                fontType = this.textStyle58();
                break;
            case TextStyle59:
                fontType = this.textStyle59();
                break;
            case TextStyle60:
                fontType = this.textStyle60();
                break;
            case TextStyle61:
                fontType = this.textStyle61();
                break;
            case TextStyle62:
                fontType = this.textStyle62();
                break;
            case TextStyle63:
                fontType = this.textStyle63();
                break;
            case TextStyle64:
                fontType = this.textStyle64();
                break;
            case TextStyle65:
                fontType = this.textStyle65();
                break;
            case TextStyle66:
                fontType = this.textStyle66();
                break;
            case TextStyle67:
                fontType = this.textStyle67();
                break;
            case TextStyle68:
                fontType = this.textStyle68();
                break;
            case TextStyle69:
                fontType = this.textStyle69();
                break;
            case TextStyle70:
                fontType = this.textStyle70();
                break;
            case TextStyle71:
                fontType = this.textStyle71();
                break;
            case TextStyle72:
                fontType = this.textStyle72();
                break;
            case TextStyle73:
                fontType = this.textStyle73();
                break;
            case TextStyle74:
                fontType = this.textStyle74();
                break;
            case TextStyle75:
                fontType = this.textStyle75();
                break;
            case TextStyle78:
                fontType = this.textStyle78();
                break;
            case TextStyle79:
                fontType = this.textStyle79();
                break;
            case TextStyle80:
                fontType = this.textStyle80();
                break;
            case TextStyle81:
                fontType = this.textStyle81();
                break;
            case TextStyle82:
                fontType = this.textStyle82();
                break;
            case TextStyle83:
                fontType = this.textStyle83();
                break;
            case TextStyle84:
                fontType = this.textStyle84();
                break;
            case TextStyle85:
                fontType = this.textStyle85();
                break;
            case TextStyle86:
                fontType = this.textStyle86();
                break;
            case TextStyle87:
                fontType = this.textStyle87();
                break;
            case TextStyle88:
                fontType = this.textStyle88();
                break;
            case TextStyle89:
                fontType = this.textStyle89();
                break;
            case TextStyle90:
                fontType = this.textStyle90();
                break;
            case TextStyle91:
                fontType = this.textStyle91();
                break;
            case TextStyle92:
                fontType = this.textStyle92();
                break;
            case TextStyle93:
                fontType = this.textStyle93();
                break;
            case TextStyle94:
                fontType = this.textStyle94();
                break;
            case TextStyle95:
                fontType = this.textStyle95();
                break;
            case TextStyle96:
                fontType = this.textStyle96();
                break;
            case TextStyle97:
                fontType = this.textStyle97();
                break;
            case TextStyle98:
                fontType = this.textStyle98();
                break;
            case TextStyle99:
                fontType = this.textStyle99();
                break;
            case TextStyle100:
                fontType = this.textStyle100();
                break;
            case TextStyle101:
                fontType = this.textStyle101();
                break;
            case TextStyle102:
                fontType = this.textStyle102();
                break;
            case TextStyle103:
                fontType = this.textStyle103();
                break;
            case TextStyle104:
                fontType = this.textStyle104();
                break;
            case TextStyle105:
                fontType = this.textStyle105();
                break;
            case TextStyle106:
                fontType = this.textStyle106();
                break;
            case TextStyle107:
                fontType = this.textStyle107();
                break;
            case TextStyle109:
                fontType = this.textStyle109();
                break;
            case TextStyle110:
                fontType = this.textStyle110();
                break;
            case TextStyle111:
                fontType = this.textStyle111();
                break;
            case TextStyle112:
                fontType = this.textStyle112();
                break;
            // The three inputLabel states all give medium 12, so a label keeps its font when the
            // state changes. inputValueActive and inputValueDisabled both give bold 15.
            case InputLabelActive:
                fontType = this.inputLabelActive();
                break;
            case InputValueActive:
                fontType = this.inputValueActive();
                break;
            case InputValueDisabled:
                fontType = this.inputValueDisabled();
                break;
            case InputValidationText:
                fontType = this.inputValidationText();
                break;
            case InputLabelValidation:
                fontType = this.inputLabelValidation();
                break;
            case InputPlaceholder:
                fontType = this.inputPlaceholder();
                break;
            case InputLabelInactive:
                fontType = this.inputLabelInactive();
                break;
            // The nav bar title is bold 20, while both nav bar actions are regular 17.
            case NavBarTitle:
                fontType = this.navBarTitle();
                break;
            case NavBarActionRight:
                fontType = this.navBarActionRight();
                break;
            case NavBarActionLeft:
                fontType = this.navBarActionLeft();
                break;
            case TextStyle6Extended:
                fontType = this.textStyle6Extended();
                break;
            // Reached only by a TextStyle constant with no case above; the caller then gets an
            // exception instead of a FontType.
            default:
                throw new NoWhenBranchMatchedException();
        }

        // Every case assigns a FontType from a style method that builds a new one, so the method
        // returns a fresh object and never null.
        return fontType;
    }

    /**
     * Bold 24, the same as textStyle38, textStyle92, textStyle93, textStyle94 and titleXXL.
     */
    public final FontType textStyle61() {
        return instance.boldStyle(24.0F);
    }

    public final FontType textStyle62() {
        return instance.boldStyle(16.0F);
    }

    public final FontType textStyle63() {
        return instance.boldStyle(16.0F);
    }

    public final FontType textStyle64() {
        return instance.boldStyle(15.0F);
    }

    public final FontType textStyle65() {
        return instance.mediumStyle(12.0F);
    }

    public final FontType textStyle66() {
        return instance.mediumStyle(12.0F);
    }

    public final FontType textStyle67() {
        return instance.regularStyle(15.0F);
    }

    /**
     * The same size as titleXXL but in the regular weight, so the two differ only in typeface.
     */
    public final FontType textStyle68() {
        return instance.regularStyle(24.0F);
    }

    public final FontType textStyle69() {
        return instance.mediumStyle(13.0F);
    }

    public final FontType textStyle70() {
        return instance.mediumStyle(12.0F);
    }

    public final FontType textStyle71() {
        return instance.boldStyle(14.0F);
    }

    public final FontType textStyle72() {
        return instance.regularStyle(12.0F);
    }

    public final FontType textStyle73() {
        return instance.boldStyle(12.0F);
    }

    public final FontType textStyle74() {
        return instance.boldStyle(12.0F);
    }

    /**
     * Bold 11, also returned by textStyle5, textStyle48, textStyle49 and textStyle58.
     */
    public final FontType textStyle75() {
        return instance.boldStyle(11.0F);
    }

    /**
     * Regular 20; textStyle110 has the same size in medium and titleXL the same size in bold.
     */
    public final FontType textStyle78() {
        return instance.regularStyle(20.0F);
    }

    public final FontType textStyle79() {
        return instance.regularStyle(12.0F);
    }

    public final FontType textStyle80() {
        return instance.boldStyle(10.0F);
    }

    public final FontType textStyle81() {
        return instance.mediumStyle(15.0F);
    }

    public final FontType textStyle82() {
        return instance.boldStyle(14.0F);
    }

    public final FontType textStyle83() {
        return instance.boldStyle(18.0F);
    }

    public final FontType textStyle84() {
        return instance.regularStyle(18.0F);
    }

    public final FontType textStyle85() {
        return instance.boldStyle(18.0F);
    }

    public final FontType textStyle86() {
        return instance.boldStyle(18.0F);
    }

    public final FontType textStyle87() {
        return instance.mediumStyle(12.0F);
    }

    public final FontType textStyle88() {
        return instance.boldStyle(15.0F);
    }

    /**
     * textStyle35 through textStyle60 are declared after textStyle88. forStyle picks a method by
     * its case, so where a method sits in the class does not change the result.
     */
    public final FontType textStyle35() {
        return instance.regularStyle(14.0F);
    }

    public final FontType textStyle36() {
        return instance.boldStyle(13.0F);
    }

    public final FontType textStyle37() {
        return instance.boldStyle(14.0F);
    }

    public final FontType textStyle38() {
        return instance.boldStyle(24.0F);
    }

    public final FontType textStyle39() {
        return instance.regularStyle(10.0F);
    }

    /**
     * Light 10, the same as textStyle51 and lightStyle10; the first call to any of these loads the
     * light font.
     */
    public final FontType textStyle40() {
        return instance.lightStyle(10.0F);
    }

    public final FontType textStyle41() {
        return instance.boldStyle(18.0F);
    }

    public final FontType textStyle42() {
        return instance.regularStyle(12.0F);
    }

    public final FontType textStyle43() {
        return instance.regularStyle(15.0F);
    }

    public final FontType textStyle44() {
        return instance.boldStyle(16.0F);
    }

    public final FontType textStyle45() {
        return instance.regularStyle(15.0F);
    }

    public final FontType textStyle46() {
        return instance.boldStyle(20.0F);
    }

    /**
     * Regular 9, the same as textStyle9.
     */
    public final FontType textStyle47() {
        return instance.regularStyle(9.0F);
    }

    public final FontType textStyle48() {
        return instance.boldStyle(11.0F);
    }

    public final FontType textStyle49() {
        return instance.boldStyle(11.0F);
    }

    public final FontType textStyle50() {
        return instance.boldStyle(10.0F);
    }

    public final FontType textStyle51() {
        return instance.lightStyle(10.0F);
    }

    public final FontType textStyle52() {
        return instance.boldStyle(15.0F);
    }

    public final FontType textStyle53() {
        return instance.regularStyle(15.0F);
    }

    public final FontType textStyle54() {
        return instance.mediumStyle(12.0F);
    }

    public final FontType textStyle55() {
        return instance.mediumStyle(12.0F);
    }

    public final FontType textStyle56() {
        return instance.boldStyle(12.0F);
    }

    public final FontType textStyle57() {
        return instance.boldStyle(16.0F);
    }

    public final FontType textStyle58() {
        return instance.boldStyle(11.0F);
    }

    public final FontType textStyle59() {
        return instance.boldStyle(16.0F);
    }

    public final FontType textStyle60() {
        return instance.mediumStyle(12.0F);
    }

    /**
     * forStyle reaches it through TitleXL; the result matches navBarTitle at bold 20.
     */
    public final FontType titleXL() {
        return instance.boldStyle(20.0F);
    }

    /**
     * Regular 12, the same setup sid uses for Error and AlertMessage.
     */
    public final FontType inputValidationText() {
        return instance.regularStyle(12.0F);
    }

    public final FontType inputLabelValidation() {
        return instance.mediumStyle(12.0F);
    }

    public final FontType inputPlaceholder() {
        return instance.regularStyle(15.0F);
    }

    public final FontType inputLabelInactive() {
        return instance.mediumStyle(12.0F);
    }

    public final FontType navBarTitle() {
        return instance.boldStyle(20.0F);
    }

    /**
     * Left and right nav bar actions both give regular 17, so they always match each other.
     */
    public final FontType navBarActionRight() {
        return instance.regularStyle(17.0F);
    }

    public final FontType navBarActionLeft() {
        return instance.regularStyle(17.0F);
    }

    /**
     * Keeps textStyle6's size of 17 but uses the bold weight instead of regular.
     */
    public final FontType textStyle6Extended() {
        return instance.boldStyle(17.0F);
    }

    public final FontType textStyle89() {
        return instance.boldStyle(15.0F);
    }

    public final FontType textStyle90() {
        return instance.boldStyle(18.0F);
    }

    public final FontType textStyle91() {
        return instance.boldStyle(15.0F);
    }

    public final FontType textStyle92() {
        return instance.boldStyle(24.0F);
    }

    public final FontType textStyle93() {
        return instance.boldStyle(24.0F);
    }

    public final FontType textStyle94() {
        return instance.boldStyle(24.0F);
    }

    public final FontType textStyle95() {
        return instance.boldStyle(14.0F);
    }

    public final FontType textStyle96() {
        return instance.regularStyle(14.0F);
    }

    public final FontType textStyle97() {
        return instance.boldStyle(14.0F);
    }

    public final FontType textStyle98() {
        return instance.boldStyle(20.0F);
    }

    public final FontType textStyle99() {
        return instance.mediumStyle(12.0F);
    }

    public final FontType textStyle100() {
        return instance.regularStyle(12.0F);
    }

    public final FontType textStyle101() {
        return instance.mediumStyle(14.0F);
    }

    public final FontType textStyle102() {
        return instance.boldStyle(14.0F);
    }

    public final FontType textStyle103() {
        return instance.regularStyle(10.0F);
    }

    public final FontType textStyle104() {
        return instance.boldStyle(15.0F);
    }

    public final FontType textStyle105() {
        return instance.regularStyle(15.0F);
    }

    public final FontType textStyle106() {
        return instance.regularStyle(15.0F);
    }

    public final FontType textStyle107() {
        return instance.regularStyle(14.0F);
    }

    /**
     * Bold 18, shared with textStyle83, textStyle85, textStyle86, textStyle90, textStyle41 and
     * titleLarge.
     */
    public final FontType textStyle109() {
        return instance.boldStyle(18.0F);
    }

    /**
     * The only medium style larger than 16, at medium 20.
     */
    public final FontType textStyle110() {
        return instance.mediumStyle(20.0F);
    }

    public final FontType textStyle111() {
        return instance.regularStyle(14.0F);
    }

    public final FontType textStyle112() {
        return instance.mediumStyle(14.0F);
    }

    public final FontType inputLabelActive() {
        return instance.mediumStyle(12.0F);
    }

    public final FontType inputValueActive() {
        return instance.boldStyle(15.0F);
    }

    public final FontType inputValueDisabled() {
        return instance.boldStyle(15.0F);
    }

    public final FontType titleLarge() {
        return instance.boldStyle(18.0F);
    }

    public final FontType title() {
        return instance.boldStyle(16.0F);
    }

    /**
     * No case in forStyle calls this method, so a caller gets it only by calling it directly on
     * Typography.instance. It gives bold 15, like textStyle and inputValueActive.
     */
    public final FontType boldStyle15() {
        return instance.boldStyle(15.0F);
    }

    public final FontType counts() {
        return instance.boldStyle(14.0F);
    }

    public final FontType emailSmall() {
        return instance.boldStyle(12.0F);
    }

    /**
     * Also has no forStyle case; bold 10, the same as textStyle10, textStyle50 and textStyle80.
     */
    public final FontType boldStyle10() {
        return instance.boldStyle(10.0F);
    }

    public final FontType sectionTitle() {
        return instance.mediumStyle(16.0F);
    }

    public final FontType sectionTitleLight() {
        return instance.mediumStyle(12.0F);
    }

    public final FontType titleXXS() {
        return instance.mediumStyle(10.0F);
    }

    /**
     * Regular 22; textStyle7 uses the same size in bold.
     */
    public final FontType quickActionTitle() {
        return instance.regularStyle(22.0F);
    }

    public final FontType titleLight() {
        return instance.regularStyle(16.0F);
    }

    /**
     * Has no forStyle case, like boldStyle15 and lightStyle10, and gives regular 15.
     */
    public final FontType regularStyle15() {
        return instance.regularStyle(15.0F);
    }

    public final FontType titleSmall() {
        return instance.regularStyle(14.0F);
    }

    public final FontType sid() {
        return instance.regularStyle(12.0F);
    }

    /**
     * The only light style at 12; the other light styles all use 10.
     */
    public final FontType descriptionTitle() {
        return instance.lightStyle(12.0F);
    }

    public final FontType lightStyle10() {
        return instance.lightStyle(10.0F);
    }

    /**
     * Reached from the TextStyle constant with no number; bold 15.
     */
    public final FontType textStyle() {
        return instance.boldStyle(15.0F);
    }

    public final FontType textStyle2() {
        return instance.mediumStyle(12.0F);
    }

    public final FontType textStyle3() {
        return instance.mediumStyle(12.0F);
    }

    public final FontType textStyle4() {
        return instance.regularStyle(10.0F);
    }

    public final FontType textStyle5() {
        return instance.boldStyle(11.0F);
    }

    /**
     * Regular 17, while textStyle6Extended keeps this size in bold.
     */
    public final FontType textStyle6() {
        return instance.regularStyle(17.0F);
    }

    public final FontType textStyle7() {
        return instance.boldStyle(22.0F);
    }

    /**
     * Medium 14, the same as textStyle26, textStyle32, textStyle101 and textStyle112.
     */
    public final FontType textStyle8() {
        return instance.mediumStyle(14.0F);
    }

    static {
        // Runs after fontProperties is built. instance is set first, then each delegate receives
        // its loader's shared INSTANCE. LazyKt.lazy only stores the function here, so no font
        // resource is read while the class initializes.
        Typography typography = new Typography();
        instance = typography;
        // Each delegate must get the loader for its own weight. If two loaders were swapped here,
        // every style of those two weights would swap typefaces with no error.
        boldTypeFace$delegate = LazyKt.lazy((Function0) BoldTypeFaceLoader.INSTANCE);
        lightTypeFace$delegate = LazyKt.lazy((Function0) LightTypeFaceLoader.INSTANCE);
        regularTypeFace$delegate = LazyKt.lazy((Function0) RegularTypeFaceLoader.INSTANCE);
        mediumTypeFace$delegate = LazyKt.lazy((Function0) MediumTypeFaceLoader.INSTANCE);
    }
}
