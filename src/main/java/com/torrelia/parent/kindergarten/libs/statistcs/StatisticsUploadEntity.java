/*
 * Carries a mode name with duration and times counters. toString turns times 3 and duration 2500
 * into "3@2", because integer division drops the fraction of duration / 1000.
 */
package com.torrelia.parent.kindergarten.libs.statistcs;

public class StatisticsUploadEntity {

		public String modeName ;

		public long duration = 0;
		
		public long times = 0;

		@Override
		public String toString() {
			return times+"@"+(duration/1000);
		}
		

}
