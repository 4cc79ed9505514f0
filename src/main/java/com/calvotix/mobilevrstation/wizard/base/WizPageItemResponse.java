package com.calvotix.mobilevrstation.wizard.base;

/**
 * Immutable result that a page's click or prompt handler returns, naming one follow-up action by
 * type. Each factory fills only the fields that its type uses and leaves the rest at sentinels: 0
 * for resource ids, "" for text, null for references and -1 for context and index. Responses
 * without a payload are shared constants, while PUSH, PROMPT, MESSAGE, MEDIA_REQUEST,
 * PERMISSION_REQUEST and INTENT build a new instance per call. AbstractWizPage's default handlers
 * return nothing().
 */
public class WizPageItemResponse {
    public enum Type {
        NOOP,
        REFRESH,
        BACK,
        BACK_REFRESH,
        PUSH,
        EXIT,
        MESSAGE,
        PROMPT,
        ACTIVITY_REQUEST,
        PERMISSION_REQUEST,
        INTENT,
        MEDIA_REQUEST
    }

    private final Type type;
    private final AbstractWizPage page;
    private final int titleId;
    private final int messageId;
    private final String promptText;

    /**
     * No factory in this class sets this, so it stays null in every response built here.
     */
    private final WizPageItemActivityRequest activityRequest;

    /**
     * Set only by intent(); null for every other type.
     */
    private final IntentInterface intent;

    // Unique identifier for a certain option
    private final int context;

    // Returns a very specific value
    private final int index;

    /**
     * Every field is final, so these single shared instances cannot be altered by the callers that
     * receive them.
     */
    private static final WizPageItemResponse NOTHING = new WizPageItemResponse(Type.NOOP, null, 0, 0, "", null, null, -1, -1);
    private static final WizPageItemResponse BACK = new WizPageItemResponse(Type.BACK, null, 0, 0, "", null, null, -1, -1);
    private static final WizPageItemResponse EXIT = new WizPageItemResponse(Type.EXIT, null, 0, 0, "", null, null, -1, -1);
    private static final WizPageItemResponse REFRESH = new WizPageItemResponse(Type.REFRESH, null, 0, 0, "", null, null, -1, -1);
    private static final WizPageItemResponse BACKREFRESH = new WizPageItemResponse(Type.BACK_REFRESH, null, 0, 0, "", null, null, -1, -1);

    /**
     * Private, so the static factories are the only way to build a response and so fix the field
     * combination for each type.
     */
    private WizPageItemResponse(Type type, AbstractWizPage page, final int titleId, final int messageId, final String promptText, final WizPageItemActivityRequest activityRequest, final IntentInterface intent, final int context, final int index) {
        this.type = type;
        this.page = page;
        this.titleId = titleId;
        this.messageId = messageId;
        this.promptText = promptText;
        this.activityRequest = activityRequest;
        this.intent = intent;
        this.context = context;
        this.index = index;
    }

    public Type getType() {
        return type;
    }

    public AbstractWizPage getPage() {
        return page;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getPromptText() {
        return promptText;
    }

    public int getContext() {
        return context;
    }

    public int getIndex() {
        return index;
    }

    public WizPageItemActivityRequest getActivityRequest() {
        return activityRequest;
    }

    public static WizPageItemResponse nothing() {
        return NOTHING;
    }

    public static WizPageItemResponse back() {
        return BACK;
    }

    public static WizPageItemResponse exit() {
        return EXIT;
    }

    public static WizPageItemResponse refresh() {
        return REFRESH;
    }

    public static WizPageItemResponse backRefresh() {
        return BACKREFRESH;
    }

    public IntentInterface getIntent() {
        return intent;
    }

    /**
     * Carries every field a prompt needs: prompt(R.string.t, R.string.m, "name", 3, 0) gives type
     * PROMPT, those two ids, promptText "name", context 3 and index 0.
     */
    public static WizPageItemResponse prompt(final int titleId, final int messageId, final String promptText, final int context, final int index) {
        return new WizPageItemResponse(Type.PROMPT, null, titleId, messageId, promptText, null, null, context, index);
    }

    /**
     * Unlike other payload types, index is 0 here rather than -1, and the title and message ids
     * stay 0.
     */
    public static WizPageItemResponse media(final String promptText, final int context) {
        return new WizPageItemResponse(Type.MEDIA_REQUEST, null, 0, 0, promptText, null, null, context, 0);
    }

    /**
     * The page travels in the response; context and index stay at -1.
     */
    public static WizPageItemResponse push(final AbstractWizPage page) {
        return new WizPageItemResponse(Type.PUSH, page, 0, 0, "", null, null, -1, -1);
    }

    public static WizPageItemResponse message(final int titleId, final int messageId) {
        return new WizPageItemResponse(Type.MESSAGE, null, titleId, messageId, "", null, null, -1, -1);
    }

    /**
     * There is no separate message field, so the permission text is stored in promptText and read
     * back through getPromptText.
     */
    public static WizPageItemResponse permission(final String message) {
        return new WizPageItemResponse(Type.PERMISSION_REQUEST, null, 0, 0, message, null, null, -1, -1);
    }

    public static WizPageItemResponse intent(final IntentInterface intent) {
        return new WizPageItemResponse(Type.INTENT, null, 0, 0, "", null, intent, -1, -1);
    }
}
