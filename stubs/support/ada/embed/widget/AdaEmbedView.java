// Stand-in for Ada's support chat view (support.ada.embed.widget.AdaEmbedView). The real view runs a
// remote chat page; this one shows as text the settings it was given (handle, language), the meta
// fields and what last happened to the chat. A click on it is the chat asking for a file: the file
// picker callback gets a FilePickerCallback to answer with.
package support.ada.embed.widget;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Map;

import kotlin.jvm.functions.Function1;

public class AdaEmbedView extends TextView {
    /** Answers the chat's file request: the picked file, or null when none was picked. */
    public interface FilePickerCallback {
        void onFilePicked(Uri uri);
    }

    /** Chat settings: handle, web view timeout (ms), language. Travels in an Intent. */
    public static class Settings implements Serializable {
        final String handle;
        final int timeoutMs;
        final String language;

        Settings(String handle, int timeoutMs, String language) {
            this.handle = handle;
            this.timeoutMs = timeoutMs;
            this.language = language;
        }

        /** Builder, started from the handle. */
        public static class Builder {
            private final String handle;
            private int timeoutMs;
            private String language;

            public Builder(String handle) {
                this.handle = handle;
            }

            public Builder webViewTimeout(int timeoutMs) {
                this.timeoutMs = timeoutMs;
                return this;
            }

            public Builder language(String language) {
                this.language = language;
                return this;
            }

            public Settings build() {
                return new Settings(handle, timeoutMs, language);
            }
        }
    }

    private Settings settings;
    private String language;
    private Map<String, String> metaFields;
    private String status = "";
    private Function1<FilePickerCallback, Boolean> filePicker;

    public AdaEmbedView(Context context) {
        super(context);
        setTextSize(18);
        setPadding(32, 32, 32, 32);
        setOnClickListener(v -> {
            if (filePicker != null) {
                filePicker.invoke(uri -> {
                    status = uri == null ? "no file picked" : "file: " + uri;
                    show();
                });
            }
        });
        show();
    }

    /** Initialises the chat with its settings. */
    public void initialize(Settings settings) {
        this.settings = settings;
        language = settings.language;
        status = "";
        show();
    }

    /** Deletes the chat history. */
    public void deleteHistory() {
        // Only the shown status changes here, whereas Ada's view deletes the stored chat history.
        status = "history cleared";
        show();
    }

    /** Resets the chat in the given language. */
    public void reset(String language) {
        // The chat is not restarted here, only the shown language and status change, unlike Ada's
        // view, which starts the chat over.
        this.language = language;
        status = "chat reset";
        show();
    }

    public void setMetaFields(Map<String, String> metaFields) {
        // The fields are only shown here, while Ada's view passes them on to the chat.
        this.metaFields = metaFields;
        show();
    }

    public void setFilePickerCallback(Function1<FilePickerCallback, Boolean> filePicker) {
        this.filePicker = filePicker;
    }

    private void show() {
        StringBuilder text = new StringBuilder("Ada chat (stand-in)\n");
        if (settings == null) {
            text.append("not initialised\n");
        } else {
            text.append("handle: ").append(settings.handle)
                    .append("\nlanguage: ").append(language)
                    .append("\ntimeout: ").append(settings.timeoutMs).append(" ms\n");
        }
        if (metaFields != null) {
            text.append("meta: ").append(metaFields).append('\n');
        }
        setText(text.append(status).toString().trim());
    }
}
