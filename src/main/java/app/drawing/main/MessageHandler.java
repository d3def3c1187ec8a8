/*
 * A Handler subclass that adds no behaviour.
 */
package app.drawing.main;

import android.os.Handler;

public class MessageHandler extends Handler
{
}
