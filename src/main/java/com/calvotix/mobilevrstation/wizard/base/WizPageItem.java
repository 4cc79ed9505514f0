package com.calvotix.mobilevrstation.wizard.base;

/**
 * Describes one row of a wizard page, with all fields final and no setters, so rows cannot change
 * after creation. The static factories choose between two private constructors, one storing a
 * literal label and one storing a string resource id, and fill unused fields with 0, null or
 * false. AbstractWizPage wraps these factories and appends each result to its item list. Only
 * button factories set selected, context and value; every other kind gets false, 0 and 0.
 */
public class WizPageItem {

    private final String text;
    private final String subtitleText;
    private final int textId;
    private final int subtitleTextId;

    private final int imageResourceId;
    private final Type type;
    private final boolean selected;
    private final int value;
    private final int context;

    /**
     * Literal-label path: textId is forced to 0 and both subtitle fields are cleared, so only text
     * carries the label.
     */
    private WizPageItem(final Type type, final String text, final int imageResourceId, final boolean selected, final int context, final int value) {
        this.text = text;
        this.textId = 0;
        this.imageResourceId = imageResourceId;
        this.type = type;
        this.selected = selected;
        this.value = value;
        this.context = context;
        this.subtitleTextId = 0;
        this.subtitleText = null;
    }

    /**
     * Resource-label path: text is null, so readers must fall back to textId; subtitles are
     * cleared as above.
     */
    private WizPageItem(final Type type, final int textId, final int imageResourceId, final boolean selected, final int context, final int value) {
        this.text = null;
        this.textId = textId;
        this.imageResourceId = imageResourceId;
        this.type = type;
        this.selected = selected;
        this.value = value;
        this.context = context;
        this.subtitleTextId = 0;
        this.subtitleText = null;
    }

    /**
     * Only public constructor and the only path that can set a subtitle; the subtitle button
     * factory is the sole caller here.
     */
    public WizPageItem(final Type type, final int textId, final String text, final int subtitleTextId, final String subtitleText, final int imageResourceId, final boolean selected, final int context, final int value) {
        this.textId = textId;
        this.text = text;
        this.subtitleTextId = subtitleTextId;
        this.subtitleText = subtitleText;
        this.imageResourceId = imageResourceId;
        this.type = type;
        this.selected = selected;
        this.value = value;
        this.context = context;
    }

    public static WizPageItem text(final int textId) {
        return new WizPageItem(Type.TEXT, textId, 0, false, 0, 0);
    }

    public static WizPageItem text(final String text) {
        return new WizPageItem(Type.TEXT, text, 0, false, 0, 0);
    }

    public static WizPageItem header(final int textId) {
        return new WizPageItem(Type.HEADER, textId, 0, false, 0, 0);
    }

    /**
     * Passing 0 as textId leaves an image row with no label.
     */
    public static WizPageItem image(final int imageResourceId) {
        return new WizPageItem(Type.IMAGE, 0, imageResourceId, false, 0, 0);
    }

    /**
     * Spacer and split rows carry no text, image or selection, only their type.
     */
    public static WizPageItem spacer() {
        return new WizPageItem(Type.SPACER, 0, 0, false, 0, 0);
    }
    public static WizPageItem split() {
        return new WizPageItem(Type.SPLIT, 0, 0, false, 0, 0);
    }

    public static WizPageItem button(final int textId, final int imageResourceId, final boolean selected, final int context, final int value) {
        return new WizPageItem(Type.BUTTON, textId, imageResourceId, selected, context, value);
    }

    public static WizPageItem button(final String text, final int imageResourceId, final boolean selected, final int context, final int value) {
        return new WizPageItem(Type.BUTTON, text, imageResourceId, selected, context, value);
    }

    /**
     * Mixes a literal title with a resource-id subtitle: textId is 0 and subtitleText is null. For
     * example, button("Play", R.string.x, img, false, 2, 5) yields text "Play", a nonzero
     * subtitleTextId, context 2 and value 5.
     */
    public static WizPageItem button(final String text, final int subtitleTextId, final int imageResourceId, final boolean selected, final int context, final int value) {
        return new WizPageItem(Type.BUTTON, 0, text, subtitleTextId, null, imageResourceId, selected, context, value);
    }

    public String getText() {
        return text;
    }

    public int getTextId() {
        return textId;
    }

    public int getSubtitleTextId() {
        return subtitleTextId;
    }

    public String getSubtitleText() {
        return subtitleText;
    }

    /**
     * True for a button with a literal subtitle or for any row with a nonzero subtitle resource
     * id. button("A", 0, img, false, 0, 0) has neither, so it returns false.
     */
    public boolean hasSubtitle() {
        return (this.type == Type.BUTTON && this.subtitleText != null) || this.subtitleTextId != 0;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public Type getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public enum Type {
        IMAGE, HEADER, SPACER, SPLIT, TEXT, BUTTON
    }

    public int getContext() {
        return context;
    }

    public int getValue() {
        return value;
    }
}
