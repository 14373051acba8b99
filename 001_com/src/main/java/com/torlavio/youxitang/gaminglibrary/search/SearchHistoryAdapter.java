/*
 * Shows saved search keywords in a RecyclerView with one extra footer row at the end, and forwards
 * taps to three replaceable Kotlin callbacks. The constructor keeps the caller's list itself and
 * appends an empty-string placeholder, which replaceItems also re-adds, and
 * SearchItemViewHolder.bind treats the last position as the footer. The callbacks start as the
 * no-op singletons and are read when a tap happens, so replacing one takes effect without
 * rebinding.
 */
package com.torlavio.youxitang.gaminglibrary.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlavio.youxitang.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SearchHistoryAdapter extends
		RecyclerView.Adapter implements SearchHistoryListener{

	private final List<String> items;
	/**
	 * Each callback must stay non-null, because the click listeners built in bind invoke the field
	 * directly with no null check.
	 */
	private Function1<? super String, Unit> onHistoryClick;
	private Function1<? super String, Unit> onDeleteClick;
	private Function0<Unit> onFooterClick;

	public final void setOnHistoryClick(Function1<? super String, Unit> onHistoryClick){
		this.onHistoryClick = onHistoryClick;
	}

	public void bindItem(SearchItemViewHolder w, int position) {
		if (w != null) {
			w.bind(items.get(position),position);
		}
	}

	public SearchItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_item,parent,false);
		return new SearchItemViewHolder(view);
	}

	/**
	 * Replaces all rows with t and re-appends the footer placeholder, so t = ["a","b"] gives items
	 * ["a","b",""] and getItemCount 3.
	 */
	public final void replaceItems(List<String> t){
		items.clear();
		items.addAll(t);
		// The last item is a placeholder for the footer row
		items.add("");
		notifyDataSetChanged();
	}

	public final Function1<String, Unit> getOnHistoryClick(){
		return (Function1<String, Unit>) onHistoryClick;
	}


	public final void setOnDeleteClick(Function1<? super String, Unit> onDeleteClick) {
		this.onDeleteClick = onDeleteClick;
	}

	public final Function1<String, Unit> getOnDeleteClick() {
		return (Function1<String, Unit>) onDeleteClick;
	}

	public final Function0<Unit> getOnFooterClick() {
		return onFooterClick;
	}

	public final void setOnFooterClick(Function0<Unit> onFooterClick) {
		this.onFooterClick = onFooterClick;
	}
	public final List<String> getItems() {
		return items;
	}

	@Override
	public void clearHistory() {
		// This also removes the footer placeholder, so no rows at all are shown until replaceItems
		// adds one back.
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((SearchItemViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return (RecyclerView.ViewHolder) inflateViewHolder(parent, viewType);
	}

	public SearchHistoryAdapter(List<String> list) {
		super();
		this.items = list;
		this.onHistoryClick = (Function1) NoOpStringListener.INSTANCE;
		this.onDeleteClick = (Function1) NoOpStringConsumer.INSTANCE;
		this.onFooterClick = (Function0) NoOpAction.INSTANCE;
		this.items.add("");
	}
	public final class SearchItemViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Holders are recycled between footer and keyword positions, so each branch sets
		 * normalLayout, footer and line visibility both ways; with items ["a","b",""], position 2
		 * equals size-1 and shows the footer, while positions 0 and 1 show their keyword.
		 */
		public final void bind(final String string, int position) {
			if (position==items.size()-1){
				LinearLayout normalLayout=(LinearLayout) itemView.findViewById(R.id.normalLayout);
				normalLayout.setVisibility(View.GONE);
				TextView footer=(TextView) itemView.findViewById(R.id.footer);
				footer.setVisibility(View.VISIBLE);
				View line=itemView.findViewById(R.id.line);
				line.setVisibility(View.GONE);
				View.OnClickListener onFootsenerListener=new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The callback is looked up when the row is tapped, not when it is bound,
						// so a later setOnFooterClick is honoured.
						onFooterClick.invoke();
					}
				};
				itemView.setOnClickListener(onFootsenerListener);
			}else {
				LinearLayout normalLayout=(LinearLayout) itemView.findViewById(R.id.normalLayout);
				normalLayout.setVisibility(View.VISIBLE);
				TextView footer=(TextView) itemView.findViewById(R.id.footer);
				footer.setVisibility(View.GONE);
				View line=itemView.findViewById(R.id.line);
				line.setVisibility(View.VISIBLE);
				TextView title=(TextView) normalLayout.findViewById(R.id.historyName);
				title.setText(string);
				View.OnClickListener onItemClickListener=new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onHistoryClick.invoke(string);
					}
				};
				View.OnClickListener onDeleteListener=new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onDeleteClick.invoke(string);
					}
				};
				itemView.setOnClickListener(onItemClickListener);
				// Taps on the delete icon go to its own listener and reach onDeleteClick, while
				// taps elsewhere on the row reach onHistoryClick.
				ImageView delete=(ImageView) itemView.findViewById(R.id.historyDelete);
				delete.setOnClickListener(onDeleteListener);
			}
		}

		public SearchItemViewHolder(View view) {
			super(view);
		}
	}
}
