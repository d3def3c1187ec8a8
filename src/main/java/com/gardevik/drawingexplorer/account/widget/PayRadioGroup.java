package com.gardevik.drawingexplorer.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gardevik.drawingexplorer.R;

/**
 * LinearLayout that keeps at most one PayRadioPurified child checked and tracks that child by view
 * id in checkedId.
 */
public class PayRadioGroup extends LinearLayout {
    public int checkedId = View.NO_ID;
    public OnCheckedChangeListener onCheckedChangeListener;
    public PayRadioPurified.OnCheckedChangeWidgetListener checkedListener;
    public ChildChangeListener hierarchyListener;     //子view发生变化时的侦听回调
    public boolean suppressCheck = false;    // 修改子view选中状态时屏蔽选中回调

    public interface OnCheckedChangeListener {
        void onCheckedChanged(PayRadioGroup group, int checkedId);
    }

    public PayRadioGroup(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        init();
    }

    public PayRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // get the PayRadioGroup Layout's attributes
        TypedArray attributes = context.obtainStyledAttributes(
                attrs, R.styleable.PayRidioGroup);
        
        // Styleable index 0 holds the initially checked child id and index 1 the orientation.
        // These indices must follow the attribute order declared for PayRidioGroup.
        int checkedBtnId = attributes.getResourceId(0, -1);
        if (checkedBtnId !=-1) {
            checkedId = checkedBtnId;
        }
        
        int orientation = attributes.getInt(1, LinearLayout.VERTICAL);  // Default:  android:orientation="vertical"
        setOrientation(orientation);
        attributes.recycle();
        init();
    }

    public final void init() {
        
        // 监听选中事件
        checkedListener = new CheckedChangeListener();
        
        // 监听Child View的事件
        hierarchyListener = new ChildChangeListener();
        // Calls super directly because this class's own setOnHierarchyChangeListener only stores
        // the outside listener.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    public class CheckedChangeListener implements PayRadioPurified.OnCheckedChangeWidgetListener {
        @Override
        public void onCheckedChanged(PayRadioPurified radioPurified, boolean isChecked) {
            // Unchecking the previous child fires this callback again; the flag keeps that
            // re-entry from changing checkedId.
            if (suppressCheck) {
                return;
            }
            
            if (!isChecked) {
                if (radioPurified.getId() == checkedId) {
                    setCheckedId(View.NO_ID);
                }
                return;
            }
            
            suppressCheck = true;
            if (checkedId != -1) {
                setChildChecked(checkedId, false);
            }
            suppressCheck = false;
            
            // A child that reports being checked becomes checkedId after the previous one is
            // unchecked.
            int id = radioPurified.getId();
            setCheckedId(id);
        }
    }
    
    public final void setChildChecked(int childId, boolean checked){
        // findViewById searches all descendants. An id that is not a PayRadioPurified is ignored.
        View view = findViewById(childId);
        if (view != null && view instanceof PayRadioPurified) {
            ((PayRadioPurified) view).setChecked(checked);
        }
    }

    /**
     * 获取当前选中的RadioId
     */
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    void setCheckedId(int checkedId) {
        this.checkedId = checkedId;
        // Fires on every call, even when the id has not changed.
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checkedId);
        }
    }

    /**
     * <p>
     * Interface definition for a callback to be invoked when the checked child
     * changed in this group.
     * </p>
     * 
     * @param listener
     *            the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    @Override
    public LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new PayRadioLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public PayRadioLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PayRadioLayoutParams(getContext(), attrs);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        // Params of any other type are reported to ViewGroup as invalid.
        return params instanceof PayRadioGroup.PayRadioLayoutParams;
    }

    /**
     * Gives the PayRadioPurified checked in the XML file its checked state
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // checked state in the XML file
        if (checkedId != -1) {
            // Checks the child declared in XML with callbacks muted, then reports it once through
            // setCheckedId.
            suppressCheck = true;
            setChildChecked(checkedId, true);
            suppressCheck = false;
            setCheckedId(checkedId);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof PayRadioPurified) {
            final PayRadioPurified radioPurified = (PayRadioPurified) child;
            // A child added already checked takes over from the previous one. This runs before
            // super.addView, so a child without an id is given one here, as the hierarchy
            // listener would.
            if (radioPurified.isChecked()) {
                if (radioPurified.getId() == View.NO_ID) {
                    radioPurified.setId(radioPurified.hashCode());
                }
                suppressCheck = true;
                if (checkedId != -1) {
                    setChildChecked(checkedId, false);
                }
                suppressCheck = false;
                setCheckedId(radioPurified.getId());
            }
        }
        super.addView(child, index, params);
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // the user listener is delegated to our pass-through listener
        hierarchyListener.userListener = listener;
    }

    /**
     * <p>
     * This set of layout parameters defaults the width and the height of the
     * children to {@link #WRAP_CONTENT} when they are not specified in the XML
     * file. Otherwise, this class use the value read from the XML file.
     * </p>
     * 
     * @attr ref android.R.styleable#LinearLayout_Layout_layout_weight
     * @attr ref android.R.styleable#LinearLayout_Layout_layout_gravity
     */
    public static class PayRadioLayoutParams extends LinearLayout.LayoutParams {
        public PayRadioLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public PayRadioLayoutParams(int width, int height) {
            super(width, height);
        }

        @Override
        public void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            // A missing layout_width or layout_height falls back to WRAP_CONTENT instead of making
            // getLayoutDimension throw.
            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
    }

    /**
     * 给加入的PayRadioPurified挂上选中监听，并把事件转发给外部设置的listener
     */
    public class ChildChangeListener implements ViewGroup.OnHierarchyChangeListener {
        public ViewGroup.OnHierarchyChangeListener userListener;

        public void onChildViewAdded(View parent, View child) {
            // Only direct children are wired. Nested PayRadioPurified views get no listener.
            if (parent == PayRadioGroup.this && child instanceof PayRadioPurified) {
                int id = child.getId();
                // 没有id的子view用hashCode作为id
                if (id == View.NO_ID) {
                    // A real id lets checkedId and setChildChecked address this child later.
                    id = child.hashCode();
                    child.setId(id);
                }
                ((PayRadioPurified) child).setOnCheckedChangeWidgetListener(checkedListener);
            }

            if (userListener != null) {
                userListener.onChildViewAdded(parent, child);
            }
        }

        public void onChildViewRemoved(View parent, View child) {
            // Detaching stops a removed child from driving the group's selection.
            if (parent == PayRadioGroup.this && child instanceof PayRadioPurified) {
                ((PayRadioPurified) child).setOnCheckedChangeWidgetListener(null);
            }

            if (userListener != null) {
                userListener.onChildViewRemoved(parent, child);
            }
        }
    }
}
