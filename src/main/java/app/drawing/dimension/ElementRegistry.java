/*
 * Maps integer type codes to annotation class names in one shared instance. The first class
 * registered for a code is kept, and an unknown code returns null.
 */
package app.drawing.dimension;

import android.util.SparseArray;

public class ElementRegistry
{
  public static final ElementRegistry instance = new ElementRegistry();
  public SparseArray<String> classNames = new SparseArray<>();

  public static ElementRegistry getInstance() {
    return instance; }

  public void register(int type, Class<? extends Annotation> cls) {
    if (this.classNames.get(type) == null)
      this.classNames.put(type, cls.getName());
  }

  public String getClassName(int type) {
    return this.classNames.get(type);
  }
}
