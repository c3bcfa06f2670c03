/*
 * A ListView with a pull-down refresh header and a click-or-drag "load more" footer, both driven
 * by onTouchEvent and two guard flags. init inflates both parts and reads the full header height
 * from the layout; the header starts with a height of zero and the footer starts hidden. A
 * downward drag at the top grows the outer header box, and releasing past the full height sets
 * refreshing and calls onRefresh. A click, or an upward drag of more than 50 dp at the list end,
 * sets loading and calls onLoadMore. Until the owner calls stopRefresh or stopLoadMore, refreshing
 * and loading block any repeat of their callback.
 */
package com.mibera.qiuqiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qiuqiu.R;

/**
 * ListView with a pull-down refresh header and a "load more" footer. The height of the
 * header's inner box follows the finger; released past its full height it calls onRefresh.
 * The footer is clicked (or the list dragged up at its end) to call onLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	/**
	 * headerBox is the parent of the header content, and only its height changes, so a partly
	 * pulled header clips the content instead of squeezing it.
	 */
	private View headerBox, headerArrow, headerProgress, footerContent, footerProgress;
	private TextView headerHint, headerTime, footerHint;
	/**
	 * headerHeight is the threshold a pull must pass to start a refresh; pullLoadHeight is the
	 * upward drag in pixels needed to load more.
	 */
	private int headerHeight, pullLoadHeight;
	/**
	 * A lastY of -1 means no finger position is known for the current gesture; pulledUp sums the
	 * upward travel in pixels since ACTION_DOWN.
	 */
	private float lastY = -1, pulledUp;
	/**
	 * Loading is off by default, which matches the footer content being GONE until
	 * setPullLoadEnable(true).
	 */
	private boolean refreshEnable = true, loadEnable, refreshing, loading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		View headerContent = header.findViewById(R.id.xlistview_header_content);
		headerBox = (View) headerContent.getParent();
		// The content's layout height becomes the refresh threshold, so the layout must give the
		// content a fixed height.
		headerHeight = headerContent.getLayoutParams().height;
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// The header is not selectable and sits at adapter position 0, so
		// getFirstVisiblePosition() == 0 means the header is in view.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setVisibility(View.GONE);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// Converts 50 dp to pixels; for example, a density of 2.0 gives 100 px.
		pullLoadHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (!enable) {
			// Clearing loading here lets a later enable accept a new load request.
			loading = false;
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void stopRefresh() {
		// The guard makes repeated calls harmless; they do not collapse the header a second time.
		if (refreshing) {
			refreshing = false;
			headerProgress.setVisibility(View.INVISIBLE);
			headerArrow.setVisibility(View.VISIBLE);
			headerArrow.setRotation(0);
			headerHint.setText(R.string.xlistview_header_hint_normal);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerProgress.setVisibility(View.GONE);
			footerHint.setVisibility(View.VISIBLE);
			footerHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerBox.getLayoutParams();
		// Heights below zero are clamped, so an upward drag can shrink the header but never past
		// fully hidden.
		lp.height = Math.max(height, 0);
		headerBox.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// This guard keeps a click and a drag-release from calling onLoadMore twice for one load.
		if (!loadEnable || loading) {
			return;
		}
		loading = true;
		footerHint.setVisibility(View.GONE);
		footerProgress.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulledUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move that arrives without a preceding ACTION_DOWN starts from its own position, so
			// its dy is 0.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int shown = headerBox.getLayoutParams().height;
			// The header grows only while it is already partly shown or the finger moves down. The
			// 1.8 damping means a 90 px finger move adds 50 px of header.
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (shown > 0 || dy > 0)) {
				setHeaderHeight((int) (shown + dy / 1.8f));
				// Pinning the list to its first row keeps the growing header on screen instead of
				// letting the list scroll.
				setSelection(0);
				// Past the full height, the hint and arrow flip to "release to refresh"; dragging
				// back under the threshold flips them back.
				boolean ready = headerBox.getLayoutParams().height > headerHeight;
				headerHint.setText(ready ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				headerArrow.setRotation(ready ? 180 : 0);
			} else if (loadEnable && !loading && getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				// dy is negative when moving up, so subtracting it adds the upward distance to
				// pulledUp.
				pulledUp -= dy;
				if (pulledUp > pullLoadHeight) {
					footerHint.setText(R.string.xlistview_footer_hint_ready);
				}
			}
			break;
		default:
			// This branch covers ACTION_UP, ACTION_CANCEL and every other action, and it resets
			// lastY so the next gesture starts clean.
			lastY = -1;
			if (refreshEnable && !refreshing && headerBox.getLayoutParams().height > 0) {
				if (headerBox.getLayoutParams().height > headerHeight) {
					refreshing = true;
					// The header stays at its full height while refreshing and only collapses in
					// stopRefresh.
					setHeaderHeight(headerHeight);
					headerArrow.setVisibility(View.INVISIBLE);
					headerProgress.setVisibility(View.VISIBLE);
					headerHint.setText(R.string.xlistview_header_hint_loading);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					// A release before the threshold hides the header again without a refresh.
					setHeaderHeight(0);
				}
			}
			// startLoadMore checks loadEnable and loading itself, so this only has to test the
			// distance.
			if (pulledUp > pullLoadHeight) {
				startLoadMore();
			}
			pulledUp = 0;
			break;
		}
		// Every event still reaches ListView, so normal scrolling and row clicks keep working
		// alongside the pull handling.
		return super.onTouchEvent(ev);
	}
}
