package unnamed;

/**
 * A request for a line of text: execute shows the phone's own text box (InputTextBox), which
 * hands the result to the listener, a MainMenuScreen or an AddFavoriteTask.
 */
final class TextInputScreen {
    private final String title;
    private final String text;
    private Object listener;

    TextInputScreen(String title, String text) {
        this.title = title;
        this.text = text;
    }

    void setListener(Object listener) {
        this.listener = listener;
    }

    void execute() {
        ScreenManager.setDisplayable(new InputTextBox(this, title, text, 0));
    }

    static Object getListener(TextInputScreen request) {
        return request.listener;
    }
}
