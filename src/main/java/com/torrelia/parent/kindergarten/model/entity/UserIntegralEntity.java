/*
 * Points response with league info, a points total, a url and a rate, plus a list of history
 * entries, each with a score, message id, time and type.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.util.ArrayList;

public class UserIntegralEntity{
    public String league;
    public ArrayList<UserIntegralEntityLeaguelist> leaguelist;
    public String describe;
    public String status;
    public String integral;
    public String url;
	public String integralrate;

    public class UserIntegralEntityLeaguelist{
        public String score;
        public String messageid;
        public String time;
        public String type;

		@Override
		public String toString() {
			return "UserIntegralEntityLeaguelist{" +
					"score='" + score + '\'' +
					", messageid='" + messageid + '\'' +
					", time='" + time + '\'' +
					", type='" + type + '\'' +
					'}';
		}
	}

	/**
	 * Leaves integralrate out of the printed text and prints leaguelist under the label
	 * leaguelists.
	 */
	@Override
	public String toString() {
		return "UserIntegralEntity{" +
				"leaguelists=" + leaguelist +
				", league='" + league + '\'' +
				", describe='" + describe + '\'' +
				", status='" + status + '\'' +
				", integral='" + integral + '\'' +
				", url='" + url + '\'' +
				'}';
	}
}
