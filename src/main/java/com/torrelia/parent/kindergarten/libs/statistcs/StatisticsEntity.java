/*
 * Persists one statistics row through ActiveAndroid. The table and column names come from the
 * annotation name attributes, so renaming a Java field keeps its column, but editing a name
 * attribute points the field at a different column. A row holds a start and end time, a long times
 * value, a mode name and a user role id.
 */
package com.torrelia.parent.kindergarten.libs.statistcs;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.torrelia.parent.kindergarten.model.DBEntity.BaseDBEntity;

/**
 本地数据库的实体类
 PAGEName StatisticsEntity
 PAGEPATH Libs/statistcs
 */

@Table(name = "StatisticsEntity")
public class StatisticsEntity extends BaseDBEntity{

		@Column(name = "startTime")
		public long startTime;
		
		@Column(name = "endTime")
		public long endTime;

		@Column(name = "times")
		public long times;
		
		@Column(name = "modename")
		public String modename;
		
		@Column(name = "userroleid")
		public String userroleid;

		@Override
		public String toString() {
			// Each string is wrapped in single quotes, so a null field prints as 'null' inside
			// quotes.
			return "StatisticsEntity{startTime=" + startTime + ", endTime="
					+ endTime + ", times=" + times + ", modename='" + modename
					+ "', userroleid='" + userroleid + "'}";
		}



}
