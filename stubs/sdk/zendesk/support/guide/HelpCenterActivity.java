/*
 * Stand-in for the Zendesk Support SDK's zendesk.support.guide.HelpCenterActivity (the SDK is not
 * served by the package registries): a plain screen that says it is the help centre and lists the
 * custom fields its requests would carry.
 */
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.io.Serializable;

import zendesk.configurations.Configuration;
import zendesk.support.CustomField;
import zendesk.support.request.RequestActivity;

public class HelpCenterActivity extends Activity {
    public static final String EXTRA_CONFIGURATIONS = "zendesk.configurations";

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public void show(Context context, Configuration... configurations) {
            Intent intent = new Intent(context, HelpCenterActivity.class);
            intent.putExtra(EXTRA_CONFIGURATIONS, (Serializable) configurations);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder("Help Center");
        Object[] configurations = (Object[]) getIntent().getSerializableExtra(EXTRA_CONFIGURATIONS);
        if (configurations != null) {
            for (Object configuration : configurations) {
                if (configuration instanceof RequestActivity.RequestConfiguration) {
                    for (CustomField field : ((RequestActivity.RequestConfiguration) configuration).getCustomFields()) {
                        text.append('\n').append(field.getId()).append(": ").append(field.getValue());
                    }
                }
            }
        }
        TextView textView = new TextView(this);
        textView.setText(text);
        setContentView(textView);
    }
}
