/*
 * News list response whose info list reuses the news item type nested in SchoolSurveyEntity;
 * toString prints all three fields.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.util.ArrayList;

public class SchoolNewsEntity {


	       public String status;
			public  String describe;
			public ArrayList<SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoNews> info;

	@Override
	public String toString() {
		return "SchoolNewsEntity{" +
				"status='" + status + '\'' +
				", describe='" + describe + '\'' +
				", info=" + info +
				'}';
	}


}
