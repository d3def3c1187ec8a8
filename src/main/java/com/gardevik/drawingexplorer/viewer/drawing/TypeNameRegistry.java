/*
 * Keeps one shared mapping from integer ids to class names. The first registration for an id wins,
 * and lookups of unknown ids return null.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import android.util.SparseArray;

public class TypeNameRegistry {
  
  private static final TypeNameRegistry INSTANCE = new TypeNameRegistry();
  
  private SparseArray classNames;
  
  private TypeNameRegistry(){
    classNames = new SparseArray();
  }

  public static TypeNameRegistry getInstance() {
    return INSTANCE;
  }


  public String getClassName(int id) {
    return (String)classNames.get(id);
  }
  
  /**
   * Stores only the class name string. Registering an id again with another class leaves the
   * original name in place.
   */
  public void registerClass(int id, Class className){
    if (classNames.get(id)==null){
      classNames.put(id, className.getName());
    }
  }
}
