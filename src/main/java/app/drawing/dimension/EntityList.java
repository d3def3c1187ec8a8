/*
 * Holds a scene's annotations and rebuilds the scene's items from them on demand. add and clear
 * set a dirty flag. Only when that flag is set, redraw clears the canvas items, builds each
 * annotation's shape at the canvas scale ratio, adds the non-null shapes and clears the flag.
 */
package app.drawing.dimension;

import app.display.GlDrawable;
import app.drawing.main.DrawingScene;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class EntityList {
   public List<Annotation> entities;
   public DrawingScene canvas;
   public boolean dirty;

   public EntityList(DrawingScene canvas) {
      this.canvas = canvas;
      this.entities = new LinkedList<>();
   }

   public synchronized void add(Annotation entity) {
      this.entities.add(entity);
      this.dirty = true;
   }

   public synchronized void clearDirty() {
      this.dirty = false;
   }

   public synchronized void clear() {
      // Clearing an already empty list leaves dirty unchanged, so it causes no redraw.
      if(this.entities.size() > 0) {
         this.entities.clear();
         this.dirty = true;
      }

   }

   public int size() {
      return this.entities.size();
   }

   public synchronized void redraw() {
      if(this.dirty) {
         this.canvas.clearSceneItems();

         Iterator<Annotation> iterator = this.entities.iterator();

         while(iterator.hasNext()) {
            Annotation anno = iterator.next();
            GlDrawable shape = anno.buildShape(this.canvas.getScaleRatio());
            if(shape != null) {
               this.canvas.addSceneItem(shape);
            }
         }

         this.dirty = false;
      }

   }

   /**
    * Matches by identity, not equals, so an equal but distinct annotation is not found.
    */
   public synchronized boolean contains(Annotation anno) {
      Iterator<Annotation> iterator = this.entities.iterator();

      Object e;
      do {
         if(!iterator.hasNext()) {
            return false;
         }

         e = iterator.next();
      } while(anno != e);

      return true;
   }

   public Iterator<Annotation> iterator() {
      return this.entities.iterator();
   }
}
