/*
 * A search bar docked at the bottom of a drawing view: typed text is looked up in the view's
 * scene, the hits are listed, stepped through with previous and next buttons, and drawn as
 * overlays in the scene. search fills two result stores, a flat array of model-space text ids and,
 * when a non-default layout is shown, a map from viewport id to the texts found inside it.
 * getResultCount and getMatchAt treat these as one sequence, array first and then the viewport
 * lists. setCurrentIndex keeps a 1-based position in that sequence, updates the buttons and
 * counter, and replaces the outline around the chosen match, while highlightAllMatches adds point
 * markers for every match. attach must supply the view and dock the bar before any non-empty
 * search, and close resets the query, detaches the bar and removes the overlays.
 */
package com.gardevik.drawingexplorer;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.viewer.engine.GScene;
import com.gardevik.drawingexplorer.viewer.engine.GView;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import app.cache.tree.ResultCallback;
import app.display.Density;
import app.display.PointCloudShape;
import app.display.PolylineShape;
import app.display.RgbaColor;
import app.drawing.main.FunctionGuard;
import app.drawing.main.StatsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The constructor only builds the views; the bar appears in the container only after attach adds
 * it, and close removes it again.
 */
public class GTextFinderToolBar extends LinearLayout {
   public Context hostContext;
   /**
    * Set by attach; search with a non-empty query, the highlight methods and the adapter all read
    * its scene.
    */
   public GView drawingView;
   public RelativeLayout container;

   public Button toggleButton;
   public Button prevButton;
   public Button nextButton;
   public TextView countLabel;
   public EditText searchEdit;
   public ListView resultList;
   public LinearLayout clearContainer;
   public ResultAdapter resultAdapter;

   public PolylineShape selectedHighlight;
   public PointCloudShape allHighlights;

   /**
    * Last query passed to search, reused by the highlight methods to locate the key inside each
    * matched text.
    */
   public String query;
   /**
    * Model-space text ids found for query, or null when the query is empty; they come first in the
    * combined result order.
    */
   public long[] exactMatches;
   /**
    * Paper-space hits keyed by viewport id; only viewports with at least one hit get an entry, and
    * a text inside two viewports is listed under both. Emptied on every search.
    */
   public HashMap<Long, List<Long>> multiMatches;

   /**
    * True between attach and close; read through isActive.
    */
   public boolean active;
   /**
    * 1-based position of the selected match in the combined order; 0 means nothing is selected.
    */
   public int currentIndex;
   /**
    * Controls whether the point markers for all matches are built and shown; search passes only
    * wholeWord to the scene.
    */
   public boolean matchCase;
   /**
    * Passed to each scene text query; toggling it reruns the search.
    */
   public boolean wholeWord;

   public GTextFinderToolBar(Context context, RelativeLayout container) {
      super(context);

      hostContext = context;
      this.container = container;
      active = false;

      // Created before the closing setMatchCase call, which reads it through getResultCount; left
      // null, that call would fail.
      multiMatches = new HashMap<Long, List<Long>>();

      // Load the layout
      LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      layoutInflater.inflate(R.layout.finder_toolbar, this);
      toggleButton = (Button) findViewById(R.id.finder_toggle_list);
      countLabel = (TextView) findViewById(R.id.indicator);
      searchEdit = (EditText) findViewById(R.id.keywords);
      prevButton = (Button) findViewById(R.id.last);
      nextButton = (Button) findViewById(R.id.next);
      ImageView closeButton = (ImageView) findViewById(R.id.finder_close);

      resultList = (ListView) findViewById(R.id.finder_text_list);
      resultList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
      resultAdapter = new ResultAdapter();
      resultList.setAdapter(resultAdapter);

      clearContainer = (LinearLayout) findViewById(R.id.clear);
      // The clear control only appears once the box holds non-blank text.
      clearContainer.setVisibility(INVISIBLE);

      // Navigation stays disabled until a search finds at least one match.
      toggleButton.setEnabled(false);
      prevButton.setEnabled(false);
      nextButton.setEnabled(false);

      // Set event listeners
      ToolbarClickListener toolbarClkListener = new ToolbarClickListener();
      prevButton.setOnClickListener(toolbarClkListener);
      nextButton.setOnClickListener(toolbarClkListener);
      closeButton.setOnClickListener(toolbarClkListener);
      toggleButton.setOnClickListener(toolbarClkListener);

      searchEdit.addTextChangedListener(new TextWatcher() {

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

         }

         @Override
         public void afterTextChanged(Editable s) {
            // Trimmed, so whitespace-only input counts as empty and resets the results without
            // querying the scene.
            String query = searchEdit.getText().toString().trim();
            if (0 == query.length()) {
               clearContainer.setVisibility(INVISIBLE);
            }
            else {
               clearContainer.setVisibility(VISIBLE);
            }
            // Every edit reruns the whole search, which moves the selection back to the first
            // match.
            search(query);
         }
      });

      resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Hide keyboard
            InputMethodManager imm = (InputMethodManager) hostContext.getSystemService(
               Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

            // List positions are 0-based while currentIndex is 1-based, so tapping row 0 selects
            // match 1.
            setCurrentIndex(position + 1);

         }
      });

      LinearLayout clearLayout = (LinearLayout) findViewById(R.id.layout_clear);
      clearLayout.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            // Is allowed to enter whole-word mode?
            FunctionGuard.guardWithView(236, (GDrawingView) drawingView,
               new ResultCallback<Integer>() {
                  @Override
                  public void onSuccess(Integer response) {
                     // The mode flips only when the guard returns this exact value; any other
                     // value, or an error, leaves whole-word mode unchanged.
                     if (response.intValue() == 33374) {
                        // Toggle whole word matching.
                        StatsReporter.getInstance().reportFunction(10182);
                        setWholeWord(!wholeWord);
                        // The search is rerun at once so the results follow the new mode.
                        String query = searchEdit.getText().toString().trim();
                        search(query);
                     }
                  }

                  @Override
                  public void onError(String code, String message) {
                  }
               });
         }
      });

      // Show unselected by default
      setWholeWord(false);

      LinearLayout caseLayout = (LinearLayout) findViewById(R.id.layout_case);
      // Tapping this row only shows, hides or builds the markers; unlike the whole-word row it
      // neither reruns the search nor passes through a guard.
      caseLayout.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            // Toggle highlighting of all matches
            setMatchCase(!matchCase);
         }
      });

      // Show selected by default
      setMatchCase(true);
   }

   /**
    * One listener shared by the four toolbar controls, dispatching on the clicked view's id.
    */
   public class ToolbarClickListener implements OnClickListener {

      @Override
      public void onClick(View v) {
         switch (v.getId()) {
            case R.id.last:
               selectPrevious();
               break;
            case R.id.next:
               selectNext();
               break;
            case R.id.finder_close:
               close();
               break;
            case R.id.finder_toggle_list:
               // Report show/hide keyword list
               StatsReporter.getInstance().reportFunction(10181);
               // Flips the list between visible and gone; when the list is being opened the
               // keyboard is hidden so it does not cover the rows.
               boolean isVisible = (resultList.getVisibility() == VISIBLE);
               setListVisible(!isVisible);
               if (!isVisible) {
                  // Hide keyboard
                  InputMethodManager imm = (InputMethodManager) hostContext.getSystemService(
                     Context.INPUT_METHOD_SERVICE);
                  imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
               }
               break;
         }
      }

   }

   /**
    * Emptying the text also fires the text watcher, which searches with an empty query; the
    * explicit search("") then leaves exactMatches null, the map empty and the counter at 0/0.
    */
   public void close() {
      // Hide keyboard
      InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
         Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
      searchEdit.setText("");
      search("");

      // Only detaches the view; fields and listeners stay set.
      container.removeView(this);

      active = false;
      clearHighlights();
   }

   /**
    * Feeds the combined result sequence to the list; each row shows the match number and the plain
    * text of the matched entity, fetched from the scene per row.
    */
   public class ResultAdapter extends BaseAdapter {

      @Override
      public int getCount() {
         return getResultCount();
      }

      @Override
      public Object getItem(int index) {
         long[] match = getMatchAt(index);
         // Returns the text id boxed as a Long and drops the viewport half, so rows for one text
         // in two viewports show the same text.
         return match[0];
      }

      @Override
      public long getItemId(int index) {
         return index;
      }

      @Override
      public View getView(int index, View view, ViewGroup parent) {
         // Rows passed back by the list are reused; new rows get a fixed height of 32
         // density-independent units converted to pixels.
         ResultItemView listItem = (ResultItemView) view;
         if (listItem == null) {
            listItem = new ResultItemView(hostContext);
            int dim = Density.getInstance().toPixels(32.0F);
            listItem.setLayoutParams(new AbsListView.LayoutParams(
               LayoutParams.MATCH_PARENT, dim));
         }

         // Row indexes are 0-based, so with currentIndex 3 the row at index 2 is coloured as
         // selected.
         if (currentIndex == index + 1) {
            listItem.setSelected(true);
         }
         else {
            listItem.setSelected(false);
         }

         long entityId = (Long) getItem(index);
         GScene scene = drawingView.getScene();
         // Without a scene the row keeps whatever text it held before.
         if (scene != null) {
            String plainText = scene.getItemText(entityId);
            listItem.setItem(index, plainText);
         }
         return listItem;
      }

   }

   /**
    * A row built in code: a fixed-width numbered cell on the left and single-line text cut with an
    * ellipsis at the end.
    */
   public class ResultItemView extends LinearLayout {
      public TextView numberView;
      public TextView textView;

      public ResultItemView(Context context) {
         super(context);

         setOrientation(LinearLayout.HORIZONTAL);
         setGravity(Gravity.CENTER_VERTICAL);

         numberView = new TextView(context);
         int dim = Density.getInstance().toPixels(40.0F);
         numberView.setGravity(Gravity.CENTER);

         numberView.setBackgroundColor(Color.argb(255, 232, 221, 203));
         numberView.setTextColor(Color.BLACK);

         addView(numberView, new LinearLayout.LayoutParams(dim, LayoutParams.MATCH_PARENT));

         textView = new TextView(context);
         textView.setSingleLine();
         textView.setEllipsize(TextUtils.TruncateAt.END);
         textView.setGravity(Gravity.CENTER_VERTICAL);
         int pad = Density.getInstance().toPixels(3.0F);
         textView.setPadding(pad, 0, pad, 0);
         addView(textView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      }

      public void setItem(int index, String text) {
         // Shows the 1-based number, matching the counter label.
         numberView.setText(String.valueOf(index + 1));
         textView.setText(text);
      }

      /**
       * Recolours only the text and does not call the superclass, so the view's own selected state
       * is left as it was.
       */
      @Override
      public void setSelected(boolean selected) {
         if (selected) {
            textView.setTextColor(0xFFDB4520);
         }
         else {
            textView.setTextColor(Color.BLACK);
         }
      }
   }

   public boolean isActive() {
      return active;
   }

   /**
    * Must run before a non-empty search, since it supplies the view whose scene is searched; the
    * bar spans the container's width along its bottom edge.
    */
   public void attach(GView drawingView) {
      this.drawingView = drawingView;

      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
         RelativeLayout.LayoutParams.WRAP_CONTENT);
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      container.addView(this, params);

      active = true;

      // Report enter search mode
      StatsReporter.getInstance().reportFunction(10180);
   }

   /**
    * Also swaps the toggle button's label between two string resources to match the new state.
    */
   public final void setListVisible(boolean visible) {
      if (visible) {
         resultList.setVisibility(VISIBLE);
         toggleButton.setText(R.string.bar_hide);
      }
      else {
         resultList.setVisibility(GONE);
         toggleButton.setText(R.string.bar_show);
      }
   }

   /**
    * An empty string skips the scene entirely; otherwise model-space hits come first, and
    * paper-space hits are gathered only when the current layout is not the default one.
    */
   public final void search(String keywords) {
      query = keywords;

      // Search in model space
      multiMatches.clear();
      int totalMatches = 0;
      if (0 == query.length()) {
         exactMatches = null;
      }
      else {
         GScene scene = drawingView.getScene();
         exactMatches = scene.getTextIdsByKey(query, wholeWord, false);
         totalMatches += exactMatches.length;

         // For example, 3 model-space hits plus one viewport holding 2 paper-space hits gives
         // totalMatches 5, in the same order getMatchAt walks.
         if (scene.getCurrentLayoutIndex() != scene.getDefaultLayoutIndex()) {
            long[] spaceMatches = scene.getTextIdsByKey(query, wholeWord, true);

            // Search in paper space
            long[] viewports = scene.getViewportIds();
            int vportCount = viewports.length;
            int matchCount = spaceMatches.length;
            for (int vportIdx = 0; vportIdx < vportCount; ++vportIdx) {
               long vportId = viewports[vportIdx];
               List<Long> vportMatches = new ArrayList<Long>();
               for (int matchIdx = 0; matchIdx < matchCount; ++matchIdx) {
                  long textId = spaceMatches[matchIdx];
                  if (scene.isTextInViewport(textId, vportId)) {
                     vportMatches.add(textId);
                  }
               }
               if (vportMatches.size() > 0) {
                  multiMatches.put(vportId, vportMatches);
                  totalMatches += vportMatches.size();
               }
            }

         }
      }

      // Reset to 0 so the setCurrentIndex(1) below is never skipped by its same-index guard.
      currentIndex = 0;

      // Old overlays are removed before new ones are drawn, and also when nothing is found.
      clearHighlights();

      if (totalMatches > 0) {
         setCurrentIndex(1);
         toggleButton.setEnabled(true);
         resultAdapter.notifyDataSetChanged();

         // Scrolls the list back to the first row for the fresh results.
         resultList.setSelection(0);

         // Markers for all matches are built here only when that option is on; turning it on later
         // builds them through setMatchCase.
         if (matchCase) {
            highlightAllMatches();
         }
      }
      else {
         // With no match the list is hidden and the counter reads 0/0.
         prevButton.setEnabled(false);
         nextButton.setEnabled(false);
         toggleButton.setEnabled(false);
         setListVisible(false);
         countLabel.setText("0/0");
      }
   }

   /**
    * Each overlay is removed from the scene and its field nulled, so a repeat call does nothing
    * and other code can test the fields for null.
    */
   public final void clearHighlights() {
      if (selectedHighlight != null) {
         drawingView.getScene().removeSceneItem(selectedHighlight);
         selectedHighlight = null;
      }
      if (allHighlights != null) {
         drawingView.getScene().removeSceneItem(allHighlights);
         allHighlights = null;
      }
   }

   /**
    * Positions come from the scene per match: model-space matches (viewport id 0) by text and
    * query, paper-space ones by viewport as well. Matches without a position are skipped, and if
    * none remain no shape is added and allHighlights stays null.
    */
   public final void highlightAllMatches() {
      int count = getResultCount();
      List<GVector2d> poses = new LinkedList<GVector2d>();
      for (int i = 0; i < count; ++i) {
         long[] match = getMatchAt(i);
         long textId = match[0];
         long vportId = match[1];

         GVector2d pos;
         if ((long) 0 == vportId) {
            pos = drawingView.getScene().getKeyTextPos(textId, query);
         }
         else {
            pos = drawingView.getScene().getKeyTextPosInViewport(textId, query, vportId);
         }

         if (pos != null) {
            poses.add(pos);
         }
      }

      if (poses.size() > 0) {
         allHighlights = new PointCloudShape(poses, 24);
         // Reached also when the option is off, via setMatchCase; the shape is then added hidden.
         allHighlights.setVisible(matchCase);
         drawingView.getScene().addSceneItem(allHighlights);
      }
   }

   /**
    * Stops at the first match; the list selection moves to the new 0-based row after the index
    * changes.
    */
   public final void selectPrevious() {
      if (1 == currentIndex) {
         return;
      }

      setCurrentIndex(currentIndex - 1);
      resultList.setSelection(currentIndex - 1);
   }

   /**
    * Stops at the last match; with no results currentIndex and the count are both 0, so this
    * returns at once.
    */
   public final void selectNext() {
      if (currentIndex == getResultCount()) {
         return;
      }

      setCurrentIndex(currentIndex + 1);
      resultList.setSelection(currentIndex - 1);
   }

   /**
    * Sums the model-space array and every viewport list, recomputed on each call.
    */
   private int getResultCount() {
      int count = 0;
      if (exactMatches != null) {
         count += exactMatches.length;
      }
      Iterator<Long> iter = multiMatches.keySet().iterator();
      while (iter.hasNext()) {
         long vportId = iter.next();
         count += multiMatches.get(vportId).size();
      }
      return count;
   }

   /**
    * Takes a 1-based index and returns early when it is already selected, so the outline is not
    * rebuilt.
    */
   private void setCurrentIndex(int index) {
      if (currentIndex == index) {
         return;
      }
      currentIndex = index;

      int resultCount = getResultCount();

      // With 5 results, index 1 disables previous, index 5 disables next, and index 2 enables both
      // and shows 2/5; with a single result both stay disabled.
      if (currentIndex == 1 || resultCount == 1) {
         prevButton.setEnabled(false);
      }
      else {
         prevButton.setEnabled(true);
      }

      if (currentIndex == resultCount || resultCount == 1) {
         nextButton.setEnabled(false);
      }
      else {
         nextButton.setEnabled(true);
      }

      countLabel.setText(String.format("%d/%d", currentIndex, resultCount));

      // Highlight the selected result
      long[] match = getMatchAt(currentIndex - 1);
      long textId = match[0];

      float[] bounds;
      // A viewport id of 0 marks a model-space match, as getMatchAt reports it.
      if ((long) 0 == match[1]) {
         bounds = drawingView.getScene().getKeyTextBounds(textId, query);
      }
      else {
         bounds = drawingView.getScene().getKeyTextBoundsInViewport(textId, query, match[1]);
      }

      if (selectedHighlight != null) {
         drawingView.getScene().removeSceneItem(selectedHighlight);
         selectedHighlight = null;
      }

      // An empty bounds array leaves the match without an outline.
      if (bounds.length > 0) {
         RgbaColor color = new RgbaColor(20966);
         selectedHighlight = new PolylineShape(bounds);
         selectedHighlight.setVertices(bounds);
         selectedHighlight.setColor(color);
         selectedHighlight.setLineWidth(2);
         drawingView.getScene().addSceneItem(selectedHighlight);
      }

      // Refreshes the rows so the selected row's colour follows the new index.
      resultAdapter.notifyDataSetChanged();
   }

   /**
    * Maps a 0-based index onto the combined order and returns the text id and viewport id. With 3
    * model-space ids and viewport lists of 2 and 4, index 4 becomes 4-3=1, position 1 of the first
    * viewport list iterated. Viewport order is the map's iteration order, which stays the same
    * while the map is not modified. An index past the end leaves both entries 0.
    */
   public final long[] getMatchAt(int index) {
      long[] result = new long[2];
      result[1] = (long) 0;
      if (exactMatches != null) {
         if (index < exactMatches.length) {
            result[0] = exactMatches[index];
            return result;
         }
         index -= exactMatches.length;
      }
      Iterator<Long> iter = multiMatches.keySet().iterator();
      while (iter.hasNext()) {
         long vportId = iter.next();
         List<Long> vportMatches = multiMatches.get(vportId);
         int vportMatchCount = vportMatches.size();
         if (index < vportMatchCount) {
            result[0] = vportMatches.get(index);
            result[1] = vportId;
            break;
         }
         index -= vportMatchCount;
      }
      return result;
   }

   /**
    * Updates the checkbox image, then toggles the existing markers or, when none exist yet, builds
    * them; with no results nothing is built.
    */
   public final void setMatchCase(boolean flag) {
      matchCase = flag;

      ImageView imgViewCase = (ImageView) findViewById(R.id.case_selected_check);
      if (matchCase) {
         imgViewCase.setImageResource(R.drawable.ic_checkbox_check);
      }
      else {
         imgViewCase.setImageResource(R.drawable.ic_checkbox);
      }

      // Show the highlight points for all matches
      if (allHighlights != null) {
         allHighlights.setVisible(matchCase);
      }
      else {
         highlightAllMatches();
      }
   }

   /**
    * Only sets the flag and its checkbox image; callers rerun search for the change to take
    * effect.
    */
   private void setWholeWord(boolean flag) {
      wholeWord = flag;

      ImageView imgViewWhole = (ImageView) findViewById(R.id.word_selected_check);
      if (wholeWord) {
         imgViewWhole.setImageResource(R.drawable.ic_checkbox_check);
      }
      else {
         imgViewWhole.setImageResource(R.drawable.ic_checkbox);
      }
   }
}
