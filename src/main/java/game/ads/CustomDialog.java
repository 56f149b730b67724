package game.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The app's dialog: a title, a message, a custom view, a single-choice list and up to two buttons,
 * laid out top to bottom. Built with DialogBuilder.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class DialogBuilder {

		private Context context;
		private String title;
		private String message;
		private View view;
		private boolean cancelable = true;
		private CharSequence[] items;
		private int checkedItem;
		private DialogInterface.OnClickListener itemListener;
		private String positiveText;
		private DialogInterface.OnClickListener positiveListener;
		private String negativeText;
		private DialogInterface.OnClickListener negativeListener;

		public DialogBuilder(Context context) {
			this.context = context;
		}

		public DialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public DialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public DialogBuilder setView(View view) {
			this.view = view;
			return this;
		}

		public DialogBuilder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/**
		 * A tap on a row hands the dialog and the row's index to the listener; the dialog stays open.
		 */
		public DialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
			this.items = items;
			this.checkedItem = checkedItem;
			this.itemListener = listener;
			return this;
		}

		public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
			layout.setPadding(padding, padding, padding, padding);
			if (title != null) {
				TextView titleView = new TextView(context);
				titleView.setText(title);
				titleView.setTextSize(20);
				layout.addView(titleView);
			}
			if (message != null) {
				TextView messageView = new TextView(context);
				messageView.setText(message);
				layout.addView(messageView);
			}
			if (view != null) {
				layout.addView(view);
			}
			if (items != null) {
				RadioGroup group = new RadioGroup(context);
				for (int i = 0; i < items.length; i++) {
					RadioButton row = new RadioButton(context);
					row.setText(items[i]);
					final int index = i;
					row.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							itemListener.onClick(dialog, index);
						}
					});
					group.addView(row);
					row.setChecked(i == checkedItem);
				}
				layout.addView(group);
			}
			LinearLayout buttons = new LinearLayout(context);
			addButton(buttons, dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			addButton(buttons, dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			layout.addView(buttons);
			ScrollView scroll = new ScrollView(context);
			scroll.addView(layout);
			dialog.setContentView(scroll);
			dialog.setCancelable(cancelable);
			return dialog;
		}

		public CustomDialog show() {
			CustomDialog dialog = create();
			dialog.show();
			return dialog;
		}

		private void addButton(LinearLayout buttons, final CustomDialog dialog, String text, final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				return;
			}
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(dialog, which);
					dialog.dismiss();
				}
			});
			buttons.addView(button);
		}
	}
}
