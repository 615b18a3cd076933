package com.fenrenix.tde.ui.utils;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;

public class ScheduleTask extends TimerTask {

	private final int DEFAULT_DATE = 1;
	private final static long fONCE_PER_DAY = 1000 * 60 * 60 * 24;
	private final int fELEVEN_AM = 11;
	private final int fZERO_MINUTES = 0;

	private final String SessID = "com.fenrenix.tde.core"; //$NON-NLS-1$
	private final String CACHE_CLEAR_SCHEDULED_TASK_DATE = "cacheClearScheduledTask"; //$NON-NLS-1$
	private final String LAST_EXECUTED = "lastExecutedDate";

	public QualifiedName SCHEDULED_TASK_DATE = new QualifiedName(SessID, CACHE_CLEAR_SCHEDULED_TASK_DATE);

	public QualifiedName LAST_EXECUTED_DATE = new QualifiedName(SessID, LAST_EXECUTED);

	public ScheduleTask() {
		OS2200CorePlugin.logger.debug("");
	}

	public void run() {
		OS2200CorePlugin.logger.debug("Scheduler Started.....");

		initiateCacheClear();
	}

	/**
	 * This is used to get set the calendar to today 11 AM and minutes in zero, seconds in zero and returns the time
	 * 
	 * @return Date
	 */
	private Date geteveryDay11AM() {
		OS2200CorePlugin.logger.debug("");

		Calendar daily = new GregorianCalendar();

		Calendar result = new GregorianCalendar(daily.get(Calendar.YEAR), daily.get(Calendar.MONTH), daily.get(Calendar.DATE),
				ScheduleTask.this.fELEVEN_AM, ScheduleTask.this.fZERO_MINUTES);

		return result.getTime();

	}

	/**
	 * Schedules a new task to run once a day, starting today at 11 AM.
	 */
	public void schedule() {
		OS2200CorePlugin.logger.debug("");

		TimerTask scheduleTask = new ScheduleTask();

		Timer timer = new Timer();

		timer.scheduleAtFixedRate(scheduleTask, geteveryDay11AM(), fONCE_PER_DAY);
	}

	/**
	 * This method is where all checks are performed and the implementation of cache clear gets called if all success
	 */
	public void initiateCacheClear() {
		OS2200CorePlugin.logger.debug("");

		// get the date from the persistence
		int selectedDate = DEFAULT_DATE;

		try {
			String persistValue = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(SCHEDULED_TASK_DATE);
			if (persistValue != null) {
				persistValue = persistValue.trim();
				try {
					selectedDate = Integer.parseInt(persistValue);
				}
				catch (NumberFormatException e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				}

				persistValue = null;
			}
		}
		catch (CoreException ex) {
			OS2200CorePlugin.logger.error(ex.getMessage(), ex);
		}

		OS2200CorePlugin.logger.debug(" Scheduled date is, " + selectedDate); //$NON-NLS-1$

		// get the last executed date from the persistence
		// if it is null assign 2015-01-01 so that it compares well with other date and decision can be made
		String[] lastExecutedDate = null;

		try {
			String lastExecuted = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(LAST_EXECUTED_DATE);
			if (lastExecuted == null) {
				lastExecuted = "2015#01#01";
			}
			lastExecutedDate = lastExecuted.split("#");
			lastExecuted = null;
		}
		catch (CoreException ex) {
			OS2200CorePlugin.logger.error(ex.getMessage(), ex);
		}

		OS2200CorePlugin.logger.debug(" Last successful executed date is, " + lastExecutedDate[0] + "/" + lastExecutedDate[1] + "/"
				+ lastExecutedDate[2]); //$NON-NLS-1$

		// The scheduled date uses the current year and month with the configured day of month.
		// It is compared with the last executed date to avoid a repetition.

		Calendar today = GregorianCalendar.getInstance();

		today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
		
		// the date shuld come from property
		Calendar scheduledDate = Calendar.getInstance();
		
		scheduledDate.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), selectedDate);
		
		// Need to get last executed day from persistence to avoid repetition
		Calendar lastExecutedDate1 = Calendar.getInstance();
		
		lastExecutedDate1.set(Integer.parseInt(lastExecutedDate[0]), Integer.parseInt(lastExecutedDate[1]),
				Integer.parseInt(lastExecutedDate[2]));

		lastExecutedDate = null;

		OS2200CorePlugin.logger.debug(" Today's date is, " + today.getTime().toString()); //$NON-NLS-1$

		if (lastExecutedDate1.compareTo(scheduledDate) > 0) {
			OS2200CorePlugin.logger.debug("Task has been already executed today, no need to execute again.");
		}
		else {

			System.out.println(today.getTime() + "::::" + scheduledDate.getTime());

			if (today.compareTo(scheduledDate) >= 0) {

				OS2200CorePlugin.logger.debug("Cache Clear Scheduler task called.");
				ProjectCacheClearUtils obj = new ProjectCacheClearUtils();
				obj.startClearOperation();

				// now record the current date by storing it into the persistence
				try {
					String date = Integer.toString(today.get(Calendar.YEAR)) + "#" + Integer.toString(today.get(Calendar.MONTH)) + "#"
							+ Integer.toString(today.get(Calendar.DATE));

					ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(LAST_EXECUTED_DATE, date);
				}
				catch (CoreException ex) {
					OS2200CorePlugin.logger.error(ex.getMessage(), ex);
				}
			}
		}

	}

}
