/*
 * Shows a dialog that edits one annotation in place: its name, its layer color and, for text
 * kinds, its text through a nested CommentDialog. The name field and color chooser only hold
 * pending values until OK calls save, which writes the changes and keeps the dialog open if the
 * name is refused. The close icon and Cancel dismiss without writing anything. An edited comment
 * writes straight to the annotation and closes this dialog too. Callers read isChanged after
 * dismissal to learn whether anything was written.
 */
package app.drawing.tool;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.editToolbar.GColorButtonsView;

import app.drawing.main.CommentDialog;
import app.ui.dialog.MessageDialog;
import app.drawing.dimension.Annotation;
import app.drawing.dimension.ShapeType;
import app.drawing.dimension.TextAnnotation;
import app.drawing.dimension.TextShape;
import app.display.Density;

public class AnnotationEditDialog extends Dialog{
	
	private Context context;
	private Annotation annotation;
	private EditText textInput;
	private View rootView;
	private LinearLayout inputLayout;
	/**
	 * Color picked in the chooser but not yet written; save compares it with the annotation's
	 * layer and applies it only when they differ.
	 */
	private int currentColor;
	private GColorButtonsView colorButtons;
	
	// 返回时是否有数据改动？
	private boolean changed = false;
	
	/**
	 * The whole view is built here, so the dialog is ready to show once constructed; the caller
	 * learns the outcome from isChanged after it is dismissed.
	 */
	public AnnotationEditDialog(Context context, Annotation annotation) {
		super(context);
		this.context = context;
		this.annotation = annotation;
		
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		rootView = inflater.inflate(R.layout.annotation_edit, null);
		
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = Density.getInstance().toPixels(280);
	
		// A transparent window background leaves only the inflated layout to draw the dialog's
		// frame.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(rootView);
		
		initViews();
	}
	
	private void initViews() {
		// 标注名称
		inputLayout = (LinearLayout) rootView.findViewById(R.id.ll_text_input);
		textInput = (EditText) rootView.findViewById(R.id.et_text);
		String name = annotation.getName();
		// An empty name hides the name field, and save then skips the name check entirely, so such
		// annotations can only change color here.
		if (name.isEmpty())
			inputLayout.setVisibility(View.GONE);
		else {
			textInput.setText(name);
			int count = name.length();
			// Puts the cursor after the last character, for example at position 4 for a
			// four-character name.
			textInput.setSelection(count);
		}
		
		// 颜色选择控件
		colorButtons = (GColorButtonsView) rootView.findViewById(R.id.ll_layer_chooser);
		currentColor = annotation.getLayer();
		colorButtons.setCurrentColor(currentColor);
		// A tap only records the chosen color; nothing reaches the annotation until OK runs save.
		colorButtons.setButtonOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentColor = colorButtons.getColor(v);
			}
		});
		
		// 点击右上角关闭图标
		ImageView img = (ImageView) rootView.findViewById(R.id.iv_close_icon);
		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss(); // 不保存直接返回
			}
		});
		
		Button button1 = (Button) rootView.findViewById(R.id.btCancel);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss(); // 不保存直接返回
			}
		});
		
		Button button2 = (Button) rootView.findViewById(R.id.btOK);
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// save returns false on an empty name, leaving the dialog open for another try.
				if (save()) { 
					dismiss(); // 保存成功后再返回
				}
			}
		});
		
		View button3 = rootView.findViewById(R.id.ll_comment);
		int shapeId = annotation.getStyleId();
		// The comment row is shown only for text shapes and text annotations, the two kinds the
		// handler below can cast and edit.
		if (shapeId != ShapeType.TEXT_SHAPE.getValue() && shapeId != ShapeType.TEXT_ANNOTATION.getValue())
		{
			button3.setVisibility(View.GONE);
		}
		
		Button button4 = (Button) rootView.findViewById(R.id.btComment);
		button4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final int shapeId = annotation.getStyleId();
				String preText = null;
				if (shapeId == ShapeType.TEXT_SHAPE.getValue())
					preText = ((TextShape) annotation).getText();
				else if (shapeId == ShapeType.TEXT_ANNOTATION.getValue())
					preText = ((TextAnnotation) annotation).getText();
				
				// Any other style id leaves preText null, so the tap does nothing.
				if (preText == null) {
					return;
				}
				final CommentDialog editor = new CommentDialog(getContext());
				editor.setEditorText(preText);
				final String original = preText;
				editor.setOnDismissListener(new DialogInterface.OnDismissListener() {						
					@Override
					public void onDismiss(DialogInterface dialog) {
						String postText = editor.getContent();
						// Only non-empty text that differs from the starting text counts as an
						// edit; closing the editor unchanged leaves this dialog open.
						if (postText != null && !postText.isEmpty() && !postText.equals(original)) {
							// The two text kinds use different setters: TextShape takes setText2,
							// TextAnnotation takes setText.
							if (shapeId == ShapeType.TEXT_SHAPE.getValue())
								((TextShape) annotation).setText2(postText);
							else if (shapeId == ShapeType.TEXT_ANNOTATION.getValue())
								((TextAnnotation) annotation).setText(postText);
							
							changed = true;
							// An applied comment closes this dialog as well, so the caller sees
							// changed as true without OK being pressed.
							dismiss();
						}
					}
				});
				editor.show();
			}
		});
	}
	
	public boolean isChanged() {
		return changed;
	}
	
	/**
	 * Writes pending changes to the annotation and returns whether the dialog may close.
	 */
	private boolean save() {
		// The color is written before the name is checked, so a rejected empty name still leaves
		// the new layer applied and changed set.
		if (currentColor != annotation.getLayer()) {
			annotation.setLayerDirty(currentColor);
			changed = true;
		}
		
		String oldName = annotation.getName();
		if (!oldName.isEmpty()) {
			// Surrounding spaces are dropped, so a name of only spaces counts as empty and is
			// refused.
			String text = textInput.getText().toString().trim();
			if (text.length() == 0) {
				MessageDialog.showMessage(context, R.string.text_empty);
				return false;
			}
			
			// An unchanged name is not written back, which keeps changed false when OK is pressed
			// with nothing edited.
			if (!text.equals(oldName)) {
				annotation.setText(text);
				changed = true;
			}
		}
		
		return true;
	}
}
