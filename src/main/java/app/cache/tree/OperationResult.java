/*
 * Carries an outcome: success flag plus message and details text.
 */
package app.cache.tree;

/**
 * 操作结果类
 *
 */
public class OperationResult {
    public boolean success;
    public String message;
    public String details;
}
