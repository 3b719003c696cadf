/*
 * Lists the running app processes with their size, date, label and icon, lets the user pick some,
 * kills the picked ones, and then rescans and reports the cache bytes it counted. Each scan is an
 * AsyncTask. On a worker thread it walks AndroidProcesses.getRunningAppProcesses, gets each
 * package's size from a reflective PackageManager call and waits on a semaphore for the callback,
 * then reads the date, label and icon. On the UI thread the result replaces the processes field
 * and feeds a new ProcessListAdapter that shares the same list, so the select-all toggle and the
 * kill button act on the AppProcessInfo objects the rows show. Above Android M without usage
 * access, the usage access settings screen opens first, and coming back from it or from an app's
 * details screen starts a fresh scan.
 */
package com.renrorix.super_.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorix.super_.battery.util.AppProcessInfo;
import com.renrorix.super_.battery.util.BatteryData;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class BT_Task_Killer extends Activity {

	private TextView countText, killButton, summaryText;

	private LinearLayout homeLayout, detailsLayout, chargeLayout, modeLayout,
			footerLayout;

	private ImageView homeIcon, detailsIcon, chargeIcon, modeIcon, selectAllIcon;

	private ProcessListAdapter processAdapter;

	private ListView processListView;

	/**
	 * The list the screen works on. A finished scan replaces it with its own result, and the
	 * adapter, the select-all handler and the kill handler all read that same object.
	 */
	private ArrayList<AppProcessInfo> processes;

	private ActivityManager activityManager;

	private LoadProcessesTask loadTask;

	private RefreshProcessesTask refreshTask;

	private ProgressDialog loadingDialog;
	private ProgressDialog refreshDialog;
	private PackageManager packageManager;
	/**
	 * Shared scratch value for every size callback of both scans: set to code plus data bytes,
	 * then cut to whole megabytes or kilobytes by integer division before it is written into the
	 * item.
	 */
	private long totalSize = 0;
	/**
	 * Cache bytes summed over one refresh scan. The kill handler zeroes it before each refresh,
	 * and the toast after the refresh reports it.
	 */
	private long totalCacheSize = 0;
	/**
	 * megaByte is 1024 × 1024 = 1,048,576 bytes, the threshold and divisor for the MB form.
	 */
	private long kiloByte = 1024, megaByte = kiloByte * kiloByte;
	/**
	 * hh is the 12-hour field and the pattern has no AM/PM marker, so a time of 14:05 prints as
	 * 02:05.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"dd/MM/yyyy hh:mm");

	boolean killEnabled = true;

	/**
	 * True means the last toggle, or the last finished scan, marked every item selected. The
	 * select-all icon shows button_check_all_allapps in that state.
	 */
	private boolean allSelected = true;

	/**
	 * Dialogs are shown on the parent activity when this one runs embedded in another, otherwise
	 * on this activity itself.
	 */
	private Context getDialogContext() {
		Context context;
		if (getParent() != null)
			context = getParent();
		else
			context = this;
		return context;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The same request code is used for the usage access settings screen and for an app's
		// details screen, so returning from either starts a fresh LoadProcessesTask.
		if (requestCode == 987889098) {
			try {
				loadTask = new LoadProcessesTask();
				loadTask.execute(new String[] { "WebserviceCall_get_all_running_apps_Main" });
			} catch (Exception exception) {
				Log.e("BT_Task_Killer", "onActivityResult", exception);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Running scans are cancelled after the default back handling. cancel(true) interrupts a
		// worker blocked in mutex.acquire, which is caught and logged, and the loop moves on.
		super.onBackPressed();
		if (refreshTask != null && !refreshTask.isCancelled()) {
			refreshTask.cancel(true);
			refreshTask = null;
		}
		// loadingDialog is created in onPreExecute, which runs during execute, so it is set
		// whenever loadTask is.
		if (loadTask != null) {

			loadingDialog.dismiss();
			loadTask.cancel(true);
		}
		finish();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bt_task_killer);

		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		packageManager = getPackageManager();

		try {
			// Usage access is checked only on versions above M. Without it, the settings screen
			// opens for result and the scan below still starts.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
				if (!BatteryData.hasUsageAccess(this)) {
					startActivityForResult(
							new Intent(
									Settings.ACTION_USAGE_ACCESS_SETTINGS),
							987889098);

					// The same long toast is queued twice, so the hint stays up for two display
					// periods in a row.
					for (int i = 0; i < 2; i++) {

						Toast.makeText(
								BT_Task_Killer.this,
								"To use this feature please turn on Usage Access for Battery Saver",
								Toast.LENGTH_LONG).show();
					}
				}
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}

		// Starts empty so the select-all and kill handlers have a list to walk before the first
		// scan completes.
		processes = new ArrayList<AppProcessInfo>();

		processListView = (ListView) findViewById(R.id.processList);
		selectAllIcon = (ImageView) findViewById(R.id.selectAllIcon);

		countText = (TextView) findViewById(R.id.countText);
		killButton = (TextView) findViewById(R.id.killButton);
		summaryText = (TextView) findViewById(R.id.summaryText);

		homeIcon = (ImageView) findViewById(R.id.homeIcon);
		chargeIcon = (ImageView) findViewById(R.id.chargeIcon);
		modeIcon = (ImageView) findViewById(R.id.modeIcon);
		detailsIcon = (ImageView) findViewById(R.id.detailsIcon);

		homeLayout = (LinearLayout) findViewById(R.id.home_layout);
		chargeLayout = (LinearLayout) findViewById(R.id.charge_layout);
		modeLayout = (LinearLayout) findViewById(R.id.mode_layout);
		detailsLayout = (LinearLayout) findViewById(R.id.details_layout);
		footerLayout = (LinearLayout) findViewById(R.id.footerLayout);
		footerLayout.setBackgroundResource(R.drawable.task_footer_kill);

		// Each tab opens its screen, finishes this one and passes 0, 0 so no transition animation
		// plays.
		homeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BT_Task_Killer.this,
						MainActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});

		detailsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BT_Task_Killer.this,
						BT_Details.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});

		chargeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BT_Task_Killer.this,
						BT_Charge.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});

		modeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BT_Task_Killer.this,
						BT_Mode_Setting_List.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});

		selectAllIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips between all selected and none selected, setting the flag of every item in
				// the shared list. The icon shows button_checked when all are cleared.
				if (allSelected) {
					allSelected = false;
					selectAllIcon.setImageResource(R.drawable.button_checked);
					for (int i = 0; i < processes.size(); i++) {
						processes.get(i).setSelected(false);
					}
				} else {
					allSelected = true;
					for (int i = 0; i < processes.size(); i++) {
						processes.get(i).setSelected(true);
					}
					selectAllIcon
							.setImageResource(R.drawable.button_check_all_allapps);
				}
				// processAdapter is first created only when a scan returns a non-empty list, so
				// this check keeps a null adapter from being notified before then.
				if (processes.size() != 0)
					processAdapter.notifyDataSetChanged();
			}
		});

		killButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each selected item is killed by pid and by package name, except the package
				// named in the condition. A failure on one item is swallowed and the loop goes on.
				for (int i = 0; i < processes.size(); i++) {
					String pkg = processes.get(i).getPackageName();
					if (processes.get(i).isSelected()
							&& !pkg.equals("com.appaspect.toolsmith.batterysaver")) {
						pkg = processes.get(i).getPackageName();

						try {
							android.os.Process.killProcess(processes.get(i).getPid());
							activityManager.killBackgroundProcesses(pkg);
						} catch (Exception e) {

						}
					}
				}
				packageManager = getPackageManager();
				// The cache total is zeroed so the refresh scan's callbacks sum only this round.
				// The refresh then rebuilds the list and reports that total.
				totalCacheSize = 0;
				refreshTask = new RefreshProcessesTask();
				refreshTask.execute(new String[] { "WebserviceCall_get_all_running_apps" });
			}
		});

		// First scan. It runs whether or not usage access was just requested.
		loadTask = new LoadProcessesTask();
		loadTask.execute(new String[] { "WebserviceCall_get_all_running_apps_Main" });

		((LinearLayout) findViewById(R.id.tabHeader)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.mainFooter))
				.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Same cleanup as back: cancel the refresh scan, dismiss the load dialog and cancel the
		// load scan.
		super.onDestroy();
		if (refreshTask != null && !refreshTask.isCancelled()) {
			refreshTask.cancel(true);
			refreshTask = null;
		}
		if (loadTask != null) {

			loadingDialog.dismiss();
			loadTask.cancel(true);
		}
	}

	/**
	 * Raw AsyncTask: onPreExecute and onPostExecute run on the UI thread and the scan on a worker
	 * thread, with processCount carrying the count from one to the other.
	 */
	private class LoadProcessesTask extends AsyncTask {
		private int processCount;

		@Override
		protected void onPreExecute() {
			// Indeterminate and cancelable, with an empty cancel listener, so cancelling the
			// dialog only hides it while the scan keeps running.
			loadingDialog = ProgressDialog.show(getDialogContext(),
					getResources().getString(R.string.pleaseWait),
					getResources().getString(R.string.processListLoading),
					true, true, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
		}

		@Override
		protected ArrayList<AppProcessInfo> doInBackground(Object[] params) {
			// Both execute calls pass a String array, so the cast holds.
			return loadProcesses((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showLoadedProcesses((ArrayList<AppProcessInfo>) result);
		}

		protected ArrayList<AppProcessInfo> loadProcesses(String... params) {
			// A list of the scan's own; showLoadedProcesses hands it to the select-all and kill
			// handlers once the scan is done.
			ArrayList<AppProcessInfo> processes = new ArrayList<AppProcessInfo>();
			List<AndroidAppProcess> procInfo = AndroidProcesses
					.getRunningAppProcesses();
			Log.e("procInfo.size()", "" + procInfo.size());
			// This semaphore starts with no permit. Each size query's callback releases one and the
			// scan acquires it after the query, so one size request is outstanding at a time and a
			// query that throws leaves nothing to wait for.
			Semaphore mutex = new Semaphore(0, true);
			// Any exception while reading one process, such as an unknown package or a reflective
			// lookup that fails, lands in the catch at the bottom, and that process is left out.
			for (int i = 0; i < procInfo.size(); i++) {
				try {
					final AppProcessInfo info = new AppProcessInfo();
					AndroidAppProcess process = procInfo.get(i);
					info.setPid(process.pid);
					String appName = process.name;
					String pkgName = null;
					if (appName != null) {
						Log.e("name", appName + "");
						info.setName(process.name);
					} else {
						info.setName("");
					}
					// Name and package name both take the process name, and that name is what the
					// size query and the final filters use.
					info.setName(appName);

					pkgName = process.name;
					if (pkgName != null) {
						Log.e("packageName", pkgName + "");
						info.setPackageName(pkgName);
					} else {
						info.setPackageName(process.name);
					}

					// using reflect to occult api of getPackageSizeInfo
					Class<?>[] typeArgs = new Class[2];
					typeArgs[0] = String.class;
					typeArgs[1] = IPackageStatsObserver.class;
					// getPackageSizeInfo is reached through reflection. Its result arrives in a
					// binder callback, which the scan waits for below.
					packageManager
							.getClass()
							.getMethod("getPackageSizeInfo", typeArgs)
							.invoke(packageManager, appName,
									new IPackageStatsObserver.Stub() {
										public void onGetStatsCompleted(
												PackageStats pStats,
												boolean succeeded) {
											totalSize = pStats.codeSize;

											Log.e("codeSize", totalSize
													+ "");

											totalSize += pStats.dataSize;

											Log.e("dataSize",
													pStats.dataSize + "");

											// Example: codeSize 3,145,728 plus dataSize 1,048,576
											// is 4,194,304 bytes, above megaByte, so 4,194,304 /
											// 1,048,576 gives "4 MB". A total of 500,000 bytes
											// stays below, and 500,000 / 1024 truncates to "488
											// KB".
											if (totalSize > megaByte) {

												totalSize = totalSize
														/ megaByte;

												Log.e("dataSize+codeSize",
														totalSize + " MB");
												info.setSize(totalSize + " MB");

											} else {
												totalSize = totalSize / kiloByte;
												Log.e("dataSize+codeSize",
														totalSize + " KB");
												info.setSize(totalSize + " KB");
											}
											// Releasing here lets the acquire below return, so the
											// info captured by this callback has its size set
											// before the scan continues.
											mutex.release();
										}
									});
					try {
						mutex.acquire();
					} catch (InterruptedException e) {
						Log.e("InterruptedException", e.toString() + "");
					}

					// Calculate lastUpdate or installation Time
					try {
						// The date is the last update time, falling back to the first install
						// time. If both lookups fail, the date is empty.
						long updateTime = packageManager.getPackageInfo(
								process.getPackageName(), 0).lastUpdateTime;
						info.setDate(dateFormat.format(updateTime));
					} catch (PackageManager.NameNotFoundException e) {
						try {
							long installTime = packageManager
									.getPackageInfo(process.getPackageName(), 0).firstInstallTime;
							info.setDate(dateFormat.format(installTime));

							Log.e("updaeTime_install",
									dateFormat.format(installTime) + "");
						} catch (PackageManager.NameNotFoundException e1) {
							info.setDate("");
						}
					}

					// A package the PackageManager cannot find throws here, so the process goes to
					// the outer catch without a label or icon and is not listed.
					ApplicationInfo applicationInfo = packageManager
							.getApplicationInfo(
									process.getPackageName(),
									PackageManager.GET_META_DATA);
					String LABEL = packageManager.getApplicationLabel(
							applicationInfo).toString();
					Log.e("LABEL", LABEL + "");
					info.setLabel(LABEL);

					info.setIcon(packageManager
							.getApplicationIcon(process.getPackageName()));

					// Items that pass are marked selected, so a fresh list starts with everything
					// ticked. The comparison leaves out one fixed process name.
					if (!appName.equals("com.renrorix.super.battery")) {
						info.setSelected(true);
						Log.e("BeforeAdding=", "" + info.getSize());
						Log.d("Package_Name", info.getName() + "---" + info.getLabel()
								+ "---" + info.getPackageName());

						// Names with a colon are skipped, so a process named a.b:remote is dropped
						// while a.b is kept.
						if (!info.getName().contains(":"))
							processes.add(info);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("Error_BT_TASK_KILLER_1",
							"Unable to parse running app complete information");
				}

			}

			// Read back in showLoadedProcesses for the count label.
			processCount = processes.size();
			return processes;
		}

		protected void showLoadedProcesses(ArrayList<AppProcessInfo> result) {
			// Runs on the UI thread. The scan's list becomes the activity's list, so the handlers
			// and the new adapter all share it.
			processes = result;
			if (processes.size() != 0) {
				countText.setVisibility(View.VISIBLE);
				killButton.setVisibility(View.VISIBLE);
				summaryText.setVisibility(View.VISIBLE);
				selectAllIcon.setVisibility(View.VISIBLE);

				countText.setText(getString(R.string.processCount)
						+ " "
						+ String.valueOf(processCount));

				// Every listed item was set selected in the scan, so the toggle and its icon are
				// reset to match.
				allSelected = true;
				selectAllIcon.setImageResource(R.drawable.button_check_all_allapps);

				processAdapter = new ProcessListAdapter(BT_Task_Killer.this,
						processes);
				processListView.setAdapter(processAdapter);
			}

			// The dialog is dismissed even when the list is empty. In that case the controls and
			// the previous adapter are left as they were.
			loadingDialog.dismiss();
			loadTask.cancel(true);
		}
	}

	/**
	 * Shows one row per item: label, date, size, icon and a check image. Tapping a row opens the
	 * app's system details screen instead of toggling selection.
	 */
	public class ProcessListAdapter extends BaseAdapter {

		private ArrayList<AppProcessInfo> items;
		private Activity activity;
		private LayoutInflater inflater;

		public ProcessListAdapter(BT_Task_Killer taskKiller,
				ArrayList<AppProcessInfo> processes) {
			// Keeps the caller's list itself, so changes to its items show up after
			// notifyDataSetChanged.
			items = processes;
			activity = taskKiller;

			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Caches a row's child views in its tag so recycled rows skip the findViewById lookups.
		 */
		public class ProcessRowHolder {
			LinearLayout rowLayout;
			TextView nameText, packageText, sizeText;
			ImageView iconView, checkIcon;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ProcessRowHolder holder;

			// A null convertView means a new row is inflated and its holder built. Otherwise the
			// recycled row's holder is reused and only the data is rebound.
			if (convertView == null) {
				holder = new ProcessRowHolder();
				convertView = inflater.inflate(
						R.layout.bt_process_list_item_new, null);

				holder.rowLayout = (LinearLayout) convertView
						.findViewById(R.id.processListItem);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.processNameText);
				holder.packageText = (TextView) convertView
						.findViewById(R.id.processPackage);
				holder.sizeText = (TextView) convertView
						.findViewById(R.id.processSize);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.processIcon);
				holder.checkIcon = (ImageView) convertView
						.findViewById(R.id.checkIcon);

				convertView.setTag(holder);
			} else {
				holder = (ProcessRowHolder) convertView.getTag();
			}

			holder.nameText.setText(items.get(position).getLabel());
			// The second line of a row holds the formatted update or install date.
			holder.packageText.setText(items.get(position).getDate());
			holder.sizeText.setText(items.get(position).getSize());

			// Selected rows show button_check_all and unselected ones button_checked.
			if (items.get(position).isSelected())
				holder.checkIcon.setImageResource(R.drawable.button_check_all);
			else
				holder.checkIcon.setImageResource(R.drawable.button_checked);

			if (items.get(position).getIcon() != null)
				holder.iconView.setImageDrawable(items.get(position).getIcon());
			else
				holder.iconView.setImageResource(R.drawable.icon);

			// The listener is set on every bind because a recycled row may now stand for a
			// different position.
			holder.rowLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setData(Uri.parse("package:"
							+ items.get(position).getPackageName()));
					// Uses the same request code as the usage access request, so coming back
					// reloads the whole list through onActivityResult.
					startActivityForResult(intent, 987889098);
				}
			});

			return convertView;
		}
	}

	/**
	 * Repeats the load scan after a kill, and also sums each package's cache bytes into
	 * totalCacheSize for the toast.
	 */
	private class RefreshProcessesTask extends AsyncTask {
		private int processCount;

		@Override
		protected void onPreExecute() {
			refreshDialog = ProgressDialog.show(getDialogContext(),
					getResources().getString(R.string.pleaseWait),
					getResources().getString(R.string.processListLoading),
					true, true, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
		}

		@SuppressLint("NewApi")
		@Override
		protected Object doInBackground(Object[] params) {
			return refreshProcesses((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showRefreshedProcesses((ArrayList<AppProcessInfo>) result);
		}

		@SuppressLint("NewApi")
		protected ArrayList<AppProcessInfo> refreshProcesses(String... params) {
			ArrayList<AppProcessInfo> processes = new ArrayList<AppProcessInfo>();

			List<AndroidAppProcess> procInfo = AndroidProcesses
					.getRunningAppProcesses();
			Log.e("procInfo.size()", "" + procInfo.size());
			Semaphore mutex = new Semaphore(0, true);
			for (int i = 0; i < procInfo.size(); i++) {
				try {
					final AppProcessInfo info = new AppProcessInfo();
					AndroidAppProcess process = procInfo.get(i);
					info.setPid(process.pid);
					String appName = process.name;
					String pkgName = null;
					if (appName != null) {
						Log.e("name", appName + "");
						info.setName(process.name);
					} else {
						info.setName("");
					}
					info.setName(appName);

					pkgName = process.name;

					if (pkgName != null) {
						Log.e("packageName", pkgName + "");
						// Unlike the load scan, the package name here comes from
						// process.getPackageName() on both branches.
						info.setPackageName(process.getPackageName());
					} else {
						info.setPackageName(process.getPackageName());
					}

					// using reflect to occult api of getPackageSizeInfo
					Class<?>[] typeArgs = new Class[2];
					typeArgs[0] = String.class;
					typeArgs[1] = IPackageStatsObserver.class;
					packageManager
							.getClass()
							.getMethod("getPackageSizeInfo", typeArgs)
							.invoke(packageManager, appName,
									new IPackageStatsObserver.Stub() {
										public void onGetStatsCompleted(
												PackageStats pStats,
												boolean succeeded) {
											totalSize = pStats.codeSize;
											// Adds across callbacks rather than resetting: caches
											// of 2,048 and 4,096 bytes leave 6,144 in the total.
											totalCacheSize += pStats.cacheSize;
											Log.e("cacheSize", totalCacheSize
													+ "");

											Log.e("codeSize", totalSize
													+ "");

											totalSize += pStats.dataSize;

											Log.e("dataSize",
													pStats.dataSize + "");

											if (totalSize > megaByte) {

												totalSize = totalSize
														/ megaByte;

												Log.e("dataSize+codeSize",
														totalSize + " MB");
												info.setSize(totalSize + " MB");

											} else {
												totalSize = totalSize / kiloByte;
												Log.e("dataSize+codeSize",
														totalSize + " KB");
												info.setSize(totalSize + " KB");
											}
											mutex.release();
										}
									});
					try {
						mutex.acquire();
					} catch (InterruptedException e) {
						Log.e("InterruptedException", e.toString() + "");
					}

					Log.e("Test", "CurrentSizeForCheck=" + info.getSize());

					// Calculate lastUpdate or installation Time
					try {
						long updateTime = packageManager.getPackageInfo(
								process.getPackageName(), 0).lastUpdateTime;
						info.setDate(dateFormat.format(updateTime));
					} catch (PackageManager.NameNotFoundException e) {
						try {
							long installTime = packageManager
									.getPackageInfo(process.getPackageName(), 0).firstInstallTime;
							info.setDate(dateFormat.format(installTime));

							Log.e("updaeTime_install",
									dateFormat.format(installTime) + "");
						} catch (PackageManager.NameNotFoundException e1) {
							info.setDate("");
						}
					}

					// The application info is looked up by process name here, while the date and
					// icon use the package name.
					ApplicationInfo applicationInfo = packageManager
							.getApplicationInfo(process.name,
									PackageManager.GET_META_DATA);
					String LABEL = packageManager.getApplicationLabel(
							applicationInfo).toString();
					Log.e("LABEL", LABEL + "");
					info.setLabel(LABEL);

					info.setIcon(packageManager
							.getApplicationIcon(process.getPackageName()));

					if (!appName.equals("com.renrorix.super.battery")) {
						info.setSelected(true);
						Log.e("BeforeAdding=", "" + info.getSize());
						Log.d("Package_Name1", info.getName() + "---" + info.getLabel()
								+ "---" + info.getPackageName());

						if (!info.getName().contains(":"))
							processes.add(info);
					}
				} catch (Exception e) {
					Log.d("Error_BT_TASK_KILLER",
							"Unable to parse running app complete information");
				}

			}
			// Read by showRefreshedProcesses for the count label.
			processCount = processes.size();
			return processes;
		}

		protected void showRefreshedProcesses(ArrayList<AppProcessInfo> result) {
			processes = result;
			if (processes.size() != 0) {
				// Only a non-empty result shows the toast, centred on screen, with the cache total
				// formatted by BatteryData.formatSize.
				Toast toast = Toast
						.makeText(
								getApplicationContext(),
								(BatteryData.formatSize(totalCacheSize,
										true)
										+ " " 
										+ getString(R.string.cleaned) + " " + getString(R.string.app_Data_cleaned)),
								Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				countText.setVisibility(View.VISIBLE);
				killButton.setVisibility(View.VISIBLE);
				summaryText.setVisibility(View.VISIBLE);
				selectAllIcon.setVisibility(View.VISIBLE);

				countText.setText(getString(R.string.processCount)
						+ " "
						+ String.valueOf(processCount));

				// As after a load, every item is selected, so the toggle and icon are reset.
				allSelected = true;
				selectAllIcon.setImageResource(R.drawable.button_check_all_allapps);

				processAdapter = new ProcessListAdapter(BT_Task_Killer.this,
						processes);
				processListView.setAdapter(processAdapter);
			}

			// Dismissed whether or not the refreshed list was empty.
			refreshDialog.dismiss();
			refreshTask.cancel(true);
		}
	}
}
