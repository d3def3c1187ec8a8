/*
 * Highlight tool that, when activated, runs the base activation, sends the quick-manual string as
 * its message and reports a function code to StatsReporter; it disallows multi-selection.
 */
package app.drawing.tool;

import app.drawing.main.StatsReporter;

import com.gardevik.drawingexplorer.R;

/**
 * 帮助面板
 */
public class HelpPanel extends HighlightTool{

    {
        // 工具类型
        kind = 203;
    }

    @Override
    public void activate() {
        super.activate();
        sendMessageChange(R.string.quick_manual);
        StatsReporter.getInstance().reportFunction(10150);
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }
}
