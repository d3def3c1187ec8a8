/*
 * A bottom-docked search bar that finds text entities in the attached drawing view's scene by
 * keyword. Each edit runs search, which collects matching entity ids and, when the scene's current
 * layout is not the default one, per-viewport match groups; together they form one 1-based
 * sequence of plain matches followed by each group's matches. setCurrentIndex moves through that
 * sequence, updating the counter and buttons and drawing an outline around the match, while
 * ResultListAdapter lists the same sequence. attachTo must be called before any search, since
 * search and setCurrentIndex use the viewer it sets.
 */
package com.gardevik.drawingexplorer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.GScene;
import com.gardevik.drawingexplorer.viewer.engine.VertexPolyline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TextFinderView extends LinearLayout {

	Context context;
	private Button toggleListButton;
	private TextView indexText;
	EditText keywordInput;
	private Button prevButton;
	private Button nextButton;
	DrawingView viewer;
	/**
	 * 1-based index of the selected match; 0 means none, and setCurrentIndex only acts when this
	 * value changes.
	 */
	int currentIndex;
	LinearLayout resultLayout;
	ListView resultList;
	private ResultListAdapter resultAdapter;
	/**
	 * Whether search matches whole words; passed to getTextIdsByKey and flipped through
	 * WholeWordResultCallback.
	 */
	boolean wholeWord;
	/**
	 * Entity ids of the plain matches, null when the keyword is empty; these come first in the
	 * result sequence.
	 */
	private long[] matchIds;
	/**
	 * Maps a viewport id to the list of entity ids that matched inside that viewport; filled only
	 * outside the default layout.
	 */
	private HashMap matchGroups;

	private RelativeLayout container;
	/**
	 * True between attachTo and close; returned by isOpen.
	 */
	private boolean shown;

	public TextFinderView(Context context, RelativeLayout container) {
		super(context);
		this.context = context;
		this.container = container;
		shown = false;
		matchGroups = new HashMap();

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_textfinder, this);

		toggleListButton = (Button) findViewById(R.id.btnShowOrHideList);
		indexText = (TextView) findViewById(R.id.tvCurrentIndex);
		keywordInput = (EditText) findViewById(R.id.etKeyword);
		prevButton = (Button) findViewById(R.id.btnPrevious);
		nextButton = (Button) findViewById(R.id.btnNext);
		ImageView closeButton = (ImageView) findViewById(R.id.btnClose);
		resultList = (ListView) findViewById(R.id.lvTextItems);
		resultList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		resultAdapter = new ResultListAdapter(this);
		resultList.setAdapter(resultAdapter);

		resultLayout = (LinearLayout) findViewById(R.id.resultLayout);
		// The result area starts invisible and the list toggle and navigation buttons disabled
		// until a search finds something.
		resultLayout.setVisibility(View.INVISIBLE);
		toggleListButton.setEnabled(false);
		prevButton.setEnabled(false);
		nextButton.setEnabled(false);

		TextFinderClickListener buttonListener = new TextFinderClickListener(
				this);
		prevButton.setOnClickListener(buttonListener);
		nextButton.setOnClickListener(buttonListener);
		closeButton.setOnClickListener(buttonListener);
		toggleListButton.setOnClickListener(buttonListener);
		keywordInput.addTextChangedListener(new KeywordTextWatcher(this));
		resultList.setOnItemClickListener(new ResultItemClickListener(this));
		LinearLayout wholeWordPanel = (LinearLayout) findViewById(R.id.llWholeWord);
		wholeWordPanel.setOnClickListener(new WholeWordClickListener(this));
		// Also sets the whole-word checkbox image to its unchecked state.
		setWholeWord(false);
	}

	/**
	 * Rebuilds all matches for keyword and selects the first one. matchGroups is cleared first so
	 * groups from an earlier keyword never mix with the new results.
	 */
	void search(String keyword) {
		long[] entIds;
		int count;

		matchGroups.clear();
		if (keyword.length() == 0) {
			matchIds = null;
			count = 0;
		}
		else {
			GScene scene = viewer.getScene();
			matchIds = scene.getTextIdsByKey(keyword, wholeWord, false);
			count = matchIds.length;
			// outside the default layout, also collect the matches grouped by viewport
			if (scene.getCurrentLayoutIndex() != scene.getDefaultLayoutIndex()) {
				entIds = scene.getTextIdsByKey(keyword, wholeWord, true);
				long[] viewportIds = scene.getViewportIds();
				int vpCount = viewportIds.length;
				int idCount = entIds.length;
				// Each viewport gets its own list, so an entity inside two viewports appears and
				// is counted in both. Example: 3 plain matches plus groups of 2 and 1 give count
				// 6.
				for (int i = 0; i < vpCount; i++) {
					long curViewportId = viewportIds[i];
					List<Long> textGroupInfo = new ArrayList<Long>();
					for (int j = 0; j < idCount; j++) {
						long curEntId = entIds[j];
						if (scene.isTextInViewport(curEntId, curViewportId)) {
							textGroupInfo.add(curEntId);
						}
					}

					if (textGroupInfo.size() > 0) {
						matchGroups.put(curViewportId, textGroupInfo);
						count += textGroupInfo.size();
					}
				}
			}
		}
		// currentIndex is reset to 0 so the following setCurrentIndex(1) always sees a change and
		// redraws, even when the previous search also stood at 1.
		currentIndex = 0;

		if (count > 0) {
			setCurrentIndex(1);
			toggleListButton.setEnabled(true);
			resultAdapter.notifyDataSetChanged();
			resultList.setSelection(0);
		}
		else {
			prevButton.setEnabled(false);
			nextButton.setEnabled(false);
			toggleListButton.setEnabled(false);
			setListVisible(false);
			indexText.setText("0/0");
			// With no matches, the outline of the previous selection is removed from the scene.
			viewer.getScene().clearSceneItems();
		}
	}

	/**
	 * GONE rather than INVISIBLE lets the hidden list take no space; the toggle button's label
	 * follows the state.
	 */
	void setListVisible(boolean visible) {
		if (visible) {
			resultList.setVisibility(View.VISIBLE);
			toggleListButton.setText(R.string.hideList);
		}
		else {
			resultList.setVisibility(View.GONE);
			toggleListButton.setText(R.string.showList);
		}
	}

	/**
	 * Maps a 0-based position in the result sequence to an entity id and a viewport id. Positions
	 * below matchIds.length are plain matches with viewport id 0; later ones walk matchGroups in
	 * iteration order, subtracting each group's size. Example: 3 plain matches, then group A of 2
	 * and group B of 1: index 4 becomes 1, which is A's second entry. Past the end, both values
	 * stay 0.
	 */
	long[] getMatchAt(int index) {
		long[] result = new long[2];
		result[1] = 0;
		if (matchIds != null) {
			if (index < matchIds.length) {
				result[0] = matchIds[index];
				return result;
			}
			else {
				index -= matchIds.length;
			}
		}
		// HashMap iteration order is not sorted, but it stays the same while the map is unchanged,
		// so the list and navigation see one consistent order between searches.
		Set keys = matchGroups.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			long curViewportId = (Long) iter.next();
			List<Long> textGroupInfo = (List<Long>) matchGroups
					.get(curViewportId);
			int groupSize = textGroupInfo.size();
			if (index < groupSize) {
				result[0] = textGroupInfo.get(index);
				result[1] = curViewportId;
				break;
			}
			else {
				index -= groupSize;
			}
		}
		return result;
	}

	/**
	 * Stops at the first match; the list selection is newIndex - 1 because list positions are
	 * 0-based.
	 */
	final void gotoPrevious() {
		if (currentIndex != 1) {
			int newIndex = currentIndex - 1;
			setCurrentIndex(newIndex);
			resultList.setSelection(newIndex - 1);
		}
	}

	/**
	 * Stops at the last match; as in gotoPrevious, the list position is one less than the new
	 * index.
	 */
	final void gotoNext() {
		if (currentIndex != getResultCount()) {
			int newIndex = currentIndex + 1;
			setCurrentIndex(newIndex);
			resultList.setSelection(newIndex - 1);
		}
	}

	/**
	 * Sums the plain matches and every group's size, which equals the count built in search and
	 * the length of the sequence getMatchAt walks.
	 */
	final int getResultCount() {
		int resultCount = 0;
		if (matchIds != null) {
			resultCount += matchIds.length;
		}

		Set keys = matchGroups.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			long curViewportId = (Long) iter.next();
			List<Long> textGroupInfo = (List<Long>) matchGroups
					.get(curViewportId);
			resultCount += textGroupInfo.size();
		}
		return resultCount;
	}

	/**
	 * Selecting an index updates the previous and next buttons, the current/total counter, the
	 * scene outline and the list highlight; a call with the current value does nothing.
	 */
	final void setCurrentIndex(int currentIndex) {
		if (this.currentIndex != currentIndex) {
			this.currentIndex = currentIndex;
			int resultCount = getResultCount();

			// Example: with 5 results, index 1 disables previous, index 5 disables next and index
			// 3 enables both; a single result disables both.
			if (this.currentIndex == 1 || resultCount == 1) {
				prevButton.setEnabled(false);
			}
			else {
				prevButton.setEnabled(true);
			}
			if (this.currentIndex == resultCount || resultCount == 1) {
				nextButton.setEnabled(false);
			}
			else {
				nextButton.setEnabled(true);
			}
			indexText.setText(String.format("%d/%d", this.currentIndex,
					resultCount));

			long[] match = this.getMatchAt(this.currentIndex - 1);
			long entId = match[0];

			// Bounds are computed for the trimmed keyword now in the input, so they follow what is
			// currently typed.
			String key = keywordInput.getText().toString().trim();
			float[] viewCoords;
			// A viewport id of 0 marks a plain match, so its bounds are taken directly in the
			// scene; otherwise they are taken through that viewport.
			if (match[1] == 0) {
				viewCoords = viewer.getScene().getKeyTextBounds(entId, key);
			}
			else {
				viewCoords = viewer.getScene().getKeyTextBoundsInViewport(
						entId, key, match[1]);
			}
			// A polyline of width 2 over the bounds replaces the scene's highlight item; an empty
			// bounds array leaves the earlier outline in place.
			if (viewCoords.length > 0) {
				ShapeColor color = new ShapeColor(20966);
				VertexPolyline item = new VertexPolyline(viewCoords);
				item.setVertices(viewCoords);
				item.setColor(color);
				item.setLineWidth(2);
				viewer.getScene().replaceSceneItem(item);
			}
			// Refreshes the list so ResultListAdapter moves the highlight to the new row.
			resultAdapter.notifyDataSetChanged();
		}
	}

	final void setWholeWord(boolean wholeWord) {
		this.wholeWord = wholeWord;
		ImageView wholeWordIv = (ImageView) findViewById(R.id.ivWholeWord);
		if (this.wholeWord) {
			wholeWordIv.setImageResource(R.drawable.ic_checkbox_checked);
		}
		else {
			wholeWordIv.setImageResource(R.drawable.ic_checkbox);
		}
	}

	/**
	 * Sets the viewer that search uses and adds the bar to the container at full width, aligned to
	 * the bottom, then reports a stats event.
	 */
	public void attachTo(DrawingView view) {
		viewer = view;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		container.addView(this, params);
		shown = true;
		StatsReporter.getInstance().report(10180);
	}

	public boolean isOpen() {
		return shown;
	}

	/**
	 * Hides the keyboard and clears the highlight, then empties the input, which through
	 * KeywordTextWatcher already runs an empty search, runs search("") itself to reset the state,
	 * and removes the bar from the container.
	 */
	public void close() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
		viewer.getScene().clearSceneItems();
		keywordInput.setText("");
		search("");
		container.removeView(this);
		shown = false;
	}
}
