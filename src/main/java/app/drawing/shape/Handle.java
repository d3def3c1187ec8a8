package app.drawing.shape;

/**
 * 操作手柄基类
 */
public abstract class Handle {
}
