/*
 * Shows the dashboard grid. Once the base theme is applied, initLayout inflates the layout and
 * wires a two-column grid manager. It also sets an adapter that builds one tile per entry of the
 * configured class list. Tapping a tile sends an explicit intent for that class through
 * IntentLauncher.
 */
package com.mivorio.dev700274.app1034565;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the configured screens as tiles in a grid; a tile opens its screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate so the theme is already set when the content view is
		// inflated.
		initLayout();
	}

	@Override
	protected void inflateContentView() {
		setContentView(R.layout.dashboard_main);
		RecyclerView recyclerView = findViewById(R.id.recycler);
		recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
		recyclerView.setAdapter(new TileAdapter());
	}

	@Override
	public String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	final class TileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		/**
		 * Read once, when inflateContentView creates the adapter, so the tile count stays fixed
		 * for this activity.
		 */
		private final String[] classNames = getActivityClassNames();

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(android.R.layout.simple_list_item_1, parent, false);
			// RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
			return new RecyclerView.ViewHolder(view) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final ComponentName component = new ComponentName(MivorioRecyclerActivity.this,
					getPackageName() + "." + classNames[position]);
			TextView label = (TextView) holder.itemView;
			try {
				// The tile shows the label declared for that activity; if the class is not a
				// declared activity, the raw list entry is shown instead.
				label.setText(getPackageManager().getActivityInfo(component, 0).loadLabel(getPackageManager()));
			} catch (PackageManager.NameNotFoundException e) {
				label.setText(classNames[position]);
			}
			label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					IntentLauncher.launch(MivorioRecyclerActivity.this, new Intent().setComponent(component));
				}
			});
		}

		@Override
		public int getItemCount() {
			return classNames.length;
		}
	}
}
