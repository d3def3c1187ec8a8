/*
 * Shows text in an editable area and copies it to the system clipboard on demand. If the user has
 * selected a range, only that range is copied; otherwise the whole text is copied, trimmed. Each
 * copy confirms with a toast. The window is sized from the display before the text is set, and the
 * close icon dismisses it.
 */
package app.drawing.tool;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

import app.drawing.main.StatsReporter;

public class TextCopyDialog extends Dialog {
	
	private EditText textArea;
	private Context context;

	public TextCopyDialog(Context context, String text) {
		super(context);
		this.context = context;
		
		setCancelable(true);
		// Back closes it but a touch outside does not, so a stray tap while selecting text keeps
		// it open.
		setCanceledOnTouchOutside(false);
	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.text_clipboard, null);
		setContentView(view);
		
		fitWindowSize();
		
		textArea = (EditText) view.findViewById(R.id.et_text);
		textArea.setText(text);
		
		Button copyButton = (Button) view.findViewById(R.id.copyButton);
		copyButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String rawText = textArea.getText().toString();
				String allText = rawText.trim();
				String copied = allText;
				
				// Selection ends may come in either order, so min and max put them in order.
				int start = Math.min(textArea.getSelectionStart(), textArea.getSelectionEnd());
				int end = Math.max(textArea.getSelectionStart(), textArea.getSelectionEnd());
				// With no selection start equals end, and the whole trimmed text is copied
				// instead.
				if (start >= 0 && end > start) {
					// selection indices refer to the untrimmed text
					copied = rawText.substring(start, end);
				}
				
				ClipboardManager clip = (ClipboardManager) TextCopyDialog.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
				clip.setText(copied);
				
				Toast.makeText(TextCopyDialog.this.context, R.string.clip_board, Toast.LENGTH_SHORT).show();

				StatsReporter.getInstance().reportFunction(10192);
			}
		});
		
		ImageView img = (ImageView) view.findViewById(R.id.iv_close_icon);
		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * Takes 90% of the display's height or width, whichever is shorter, scales it by 1.2 for the
	 * other side, and caps that at 90% of the other screen side. On 1080×1920 portrait the size is
	 * 972 wide and min(1166, 1728) = 1166 high; on 1920×1080 landscape it is 972 high and 1166
	 * wide.
	 */
	private void fitWindowSize() {
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		
		int dialogWidth, dialogeHeight;
		
		final double golden = 1.2;
		
		if (height > width) { // 竖屏
			dialogWidth = (int) (width * 0.9);
			dialogeHeight = (int) (dialogWidth * golden);
			dialogeHeight = Math.min(dialogeHeight, (int) (height * 0.9));
		} else {
			dialogeHeight = (int) (height * 0.9);
			dialogWidth = (int) (dialogeHeight * golden);
			dialogWidth = Math.min(dialogWidth, (int) (width * 0.9));
		}
		
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setBackgroundDrawable(null);
		lp.width = dialogWidth;
		lp.height = dialogeHeight;
		window.setAttributes(lp);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}	
}
