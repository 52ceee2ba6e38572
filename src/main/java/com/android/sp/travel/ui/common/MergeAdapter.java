package com.android.sp.travel.ui.common;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 把多个 View 和 Adapter 按加入顺序拼成一个列表。
 * Shows, in the order they were added, single views (addView: one row each, not clickable as list
 * items, each of a view type of its own so that the list keeps it attached) and the rows of
 * adapters (addAdapter). A change in an added adapter is passed on to the list.
 */
public class MergeAdapter extends BaseAdapter {

	/** Each piece is a View or a ListAdapter. */
	private final List<Object> mPieces = new ArrayList<Object>();

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public void addView(View view) {
		mPieces.add(view);
		notifyDataSetChanged();
	}

	public void addAdapter(ListAdapter adapter) {
		mPieces.add(adapter);
		adapter.registerDataSetObserver(mObserver);
		notifyDataSetChanged();
	}

	private static int sizeOf(Object piece) {
		return piece instanceof ListAdapter ? ((ListAdapter) piece).getCount() : 1;
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Object piece : mPieces) {
			total += sizeOf(piece);
		}
		return total;
	}

	@Override
	public Object getItem(int position) {
		for (Object piece : mPieces) {
			int size = sizeOf(piece);
			if (position < size) {
				return piece instanceof ListAdapter ? ((ListAdapter) piece).getItem(position) : piece;
			}
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int count = 1;
		for (Object piece : mPieces) {
			count += piece instanceof ListAdapter ? ((ListAdapter) piece).getViewTypeCount() : 1;
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		int offset = 1;
		for (Object piece : mPieces) {
			int size = sizeOf(piece);
			if (piece instanceof ListAdapter) {
				ListAdapter adapter = (ListAdapter) piece;
				if (position < size) {
					int type = adapter.getItemViewType(position);
					return type < 0 ? type : offset + type;
				}
				offset += adapter.getViewTypeCount();
			} else if (position < size) {
				// 单独加入的 View 自成一类，刷新时原样留在列表中
				return offset;
			} else {
				offset++;
			}
			position -= size;
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		for (Object piece : mPieces) {
			int size = sizeOf(piece);
			if (position < size) {
				return piece instanceof ListAdapter && ((ListAdapter) piece).isEnabled(position);
			}
			position -= size;
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (Object piece : mPieces) {
			int size = sizeOf(piece);
			if (position < size) {
				return piece instanceof ListAdapter
						? ((ListAdapter) piece).getView(position, convertView, parent) : (View) piece;
			}
			position -= size;
		}
		return null;
	}
}
