/*
 * Builds a parameterised SQL string for one table step by step: a factory picks insert, update,
 * delete or query, the caller adds fields, then where conditions, then order-by clauses, and
 * getSql or getMaxCountSql finishes the text. Each value goes into a parallel params list in the
 * order its ? placeholder appears, and getParams returns that list for binding. The state field
 * enforces this order: once a where clause is added, the field methods do nothing, and once
 * complete has run, where clauses are ignored. makePinyinWhere separately returns a standalone GBK
 * range condition that filters by a pinyin initial.
 */
package com.torrelia.parent.kindergarten.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SqlBuilder {
	
	public static final int ORDERBY_DESC = 0;
	public static final int ORDERBY_ASC = 1;
	
	public static final int TYPE_INSERT = 1;
	public static final int TYPE_UPDATE = 2;
	public static final int TYPE_DELETE = 3;
	public static final int TYPE_QUERY = 4;
	
	private static final int STATE_FIELD = 0;
	private static final int STATE_WHERE = 1;
	private static final int STATE_COMPLETE = 2;
	private final int type;
	/**
	 * The state only moves forward: it starts at STATE_FIELD, becomes STATE_WHERE on the first
	 * addWhere, or becomes STATE_COMPLETE when complete runs with no where clause; STATE_WHERE is
	 * never left.
	 */
	private int state = STATE_FIELD;
	
	private StringBuilder sql;
	private List<String> params;
	
	public enum Order {
		desc("desc","descend 降序"), asc("asc","ascend 升序");
		public String ecode;
		public String ename;
		Order(String code,String name){
			this.ecode = code;
			this.ename = name;
		}
	};

	/**
	 * Each prefix ends in the character the later steps expect: insert ends in '(' for "field,"
	 * entries, update ends in a space for "field=?," entries, and delete and query end in a space
	 * ready for "where". A type outside the four constants builds no prefix.
	 */
	public SqlBuilder(String table,int type) {
		this.type = type;
		if(type==TYPE_INSERT){
			sql = new StringBuilder("insert into ");
			sql.append(table);
			sql.append(" (");
		}else if(type==TYPE_UPDATE){
			sql = new StringBuilder("update ");
			sql.append(table);
			sql.append(" set ");
		}else if(type==TYPE_DELETE){
			sql = new StringBuilder("delete from ");
			sql.append(table).append(' ');
		}else if(type==TYPE_QUERY){
			sql = new StringBuilder("select * from ");
			sql.append(table).append(' ');
		}
		params = new ArrayList<String>();
	}
	
	/**
	 * Works like the two-argument constructor, except that a query selects the given column text
	 * instead of *; field is ignored for the other types.
	 */
	public SqlBuilder(String table,String field,int type) {
		this.type = type;
		if(type==TYPE_INSERT){
			sql = new StringBuilder("insert into ");
			sql.append(table);
			sql.append(" (");
		}else if(type==TYPE_UPDATE){
			sql = new StringBuilder("update ");
			sql.append(table);
			sql.append(" set ");
		}else if(type==TYPE_DELETE){
			sql = new StringBuilder("delete from ");
			sql.append(table).append(' ');
		}else if(type==TYPE_QUERY){
			sql = new StringBuilder("select ");
			sql.append(field).append(" from ");
			sql.append(table).append(' ');
		}
		params = new ArrayList<String>();
	}
	
	public static SqlBuilder createInsert(String table) {
		return new SqlBuilder(table,TYPE_INSERT);
	}
	public static SqlBuilder createUpdate(String table) {
		return new SqlBuilder(table,TYPE_UPDATE);
	}
	public static SqlBuilder createDelete(String table) {
		return new SqlBuilder(table,TYPE_DELETE);
	}
	public static SqlBuilder createQuery(String table) {
		return new SqlBuilder(table,TYPE_QUERY);
	}
	public static SqlBuilder createQuery(String table,String field) {
		return new SqlBuilder(table,field,TYPE_QUERY);
	}
	
	/**
	 * Only insert and update in the field stage take fields; for delete or query, or after a where
	 * clause, the call does nothing and value is not recorded.
	 */
	public void addField(String field,String value) {
		if(type!=TYPE_DELETE && type!=TYPE_QUERY && state==STATE_FIELD){
			sql.append(field);
			if(type==TYPE_INSERT){
				sql.append(',');
			}else if(type==TYPE_UPDATE){
				sql.append("=?,");
			}
			params.add(value);
		}
	}
	
	/**
	 * Appends the field text verbatim with a comma and no placeholder, whatever the type, yet
	 * still records value; for insert, complete later adds one ? for each recorded parameter.
	 */
	public void addFieldSql(String field,String value) {
		if(state==STATE_FIELD){
			sql.append(field).append(',');
			params.add(value);
		}
	}
	
	/**
	 * Records no parameter, so the field text adds no placeholder count.
	 */
	public void addFieldSql(String field) {
		if(state==STATE_FIELD){
			sql.append(field).append(',');
		}
	}
	
	public void addWhere(String field,String value) {
		addWhere(field,value,"=");
	}
	
	/**
	 * Example: createUpdate("t"), addField("a","1"), addWhere("id","5") gives "update t set a=?
	 * where 1=1 and id = ? " with params ["1","5"]. The "1=1" lets every condition begin with
	 * "and".
	 */
	public void addWhere(String field,String value,final String compar) {
		if(type==TYPE_INSERT){
			return;
		}
		if(state==STATE_FIELD){
			// Turns the trailing comma left by update's last field into a space before "where".
			if(type==TYPE_UPDATE)sql.setCharAt(sql.length()-1, ' ');
			sql.append("where 1=1 ");
			state = STATE_WHERE;
		}
		if(state==STATE_WHERE){
			sql.append("and ").append(field).append(" ").append(compar).append(" ? ");
			params.add(value);
		}
	}
	
	/**
	 * Wraps the raw clause in parentheses and adds no parameter.
	 */
	public void addWhere(String whereSQL){
		if(type==TYPE_INSERT){
			return;
		}
		if(state==STATE_FIELD){
			if(type==TYPE_UPDATE)sql.setCharAt(sql.length()-1, ' ');
			sql.append("where 1=1 ");
			state = STATE_WHERE;
		}
		if(state==STATE_WHERE){
			sql.append("and (").append(whereSQL).append(") ");
		}
		
	}
	
	/**
	 * Example insert: fields a and b give "insert into t (a,b,", which becomes "insert into t
	 * (a,b) values(?,?)". For update the trailing comma becomes a space; for delete and query the
	 * final space is rewritten as a space. After a where clause nothing changes.
	 */
	public void complete() {
		if(state==STATE_WHERE || state==STATE_COMPLETE) {
			return;
		}
		if(type==TYPE_INSERT){
			sql.setCharAt(sql.length()-1, ')');
			sql.append(" values(");
			for (int i = 0; i < params.size(); i++) {
				sql.append("?,");
			}
			sql.setCharAt(sql.length()-1, ')');
		}else if(state==STATE_FIELD){
			sql.setCharAt(sql.length()-1, ' ');
		}
		state = STATE_COMPLETE;
	}
	
	/**
	 * Only queries take ordering; each call appends another full "order by" clause after whatever
	 * text is already there.
	 */
	public void addOrderBy(String field,Order orderby) {
		if(type==TYPE_QUERY){
			switch(orderby){
			case desc:
				sql.append("order by ").append(field).append(" desc ");
				break;
			case asc:
				sql.append("order by ").append(field).append(" asc ");
				break;
			}
		}
	}
	
	public void addOrderBy(String orderbySQL){
		if(type==TYPE_QUERY){
			sql.append(orderbySQL+" ");
		}
	}
	
	/**
	 * Keeps the query text from the first "from" up to "order by", e.g. "select * from t where 1=1
	 * and a = ? order by id desc " becomes "select count(*) as count from t where 1=1 and a = ? ",
	 * so getParams still matches its placeholders.
	 */
	public String getMaxCountSql() {
		complete();
		StringBuilder sb = new StringBuilder("select count(*) as count ");
		String sql_str = sql.toString();
		int from_index = sql_str.indexOf("from", 0);
		int orderby_index = sql_str.indexOf("order by");
		if(orderby_index==-1){
			sb.append(sql_str.substring(from_index));
		} else {
			sb.append(sql_str.substring(from_index, orderby_index));
		}
		return sb.toString().toLowerCase(Locale.CHINA);
	}

	
	public String getSql() {
		complete();
		// Lower-casing covers the whole text, including table names, field names and literals in
		// raw where clauses; bound params are not affected.
		return sql.toString().toLowerCase(Locale.CHINA);
	}
	
	/**
	 * Returned in the order the placeholders were appended.
	 */
	public String[] getParams() {
		String[] pars = new String[params.size()];
		return params.toArray(pars);
	}
	/**
	 * Each letter's range ends where the next letter's begins; letters without a case, such as I,
	 * U and V, and any lowercase letter fall to default and leave both bounds at the space
	 * character. The result has no parameters and can be passed to addWhere(String).
	 */
	public static String makePinyinWhere(char c,String fields) {	//按拼音首字母生成GBK编码范围的查询条件
        int start = ' ';
        int end   = ' ';
        switch (c) {
        case 'A':
        	start='\u554a';end='\u9a41';
        	break;
        case 'B':
        	start='\u9a41';end='\u7c3f';
        	break;
        case 'C':
        	start='\u7c3f';end='\u932f';
        	break;
        case 'D':
        	start='\u932f';end='\u9d7d';
        	break;
        case 'E':
        	start='\u9d7d';end='\u6a32';
        	break;
        case 'F':
        	start='\u6a32';end='\u9c12';
        	break;
        case 'G':
        	start='\u9c12';end='\u8142';
        	break;
        case 'H':
        	start='\u8142';end='\u593b';
        	break;
        case 'J':
        	start='\u593b';end='\u6508';
        	break;
        case 'K':
        	start='\u6508';end='\u7a52';
        	break;
        case 'L':
        	start='\u7a52';end='\u9c73';
        	break;
        case 'M':
        	start='\u9c73';end='\u65c0';
        	break;
        case 'N':
        	start='\u65c0';end='\u685b';
        	break;
        case 'O':
        	start='\u685b';end='\u6f1a';
        	break;
        case 'P':
        	start='\u6f1a';end='\u66dd';
        	break;
        case 'Q':
        	start='\u66dd';end='\u56d5';
        	break;
        case 'R':
        	start='\u56d5';end='\u9db8';
        	break;
        case 'S':
        	start='\u9db8';end='\u8736';
        	break;
        case 'T':
        	start='\u8736';end='\u7c5c';
        	break;
        case 'W':
        	start='\u7c5c';end='\u9da9';
        	break;
        case 'X':
        	start='\u9da9';end='\u9442';
        	break;
        case 'Y':
        	start='\u9442';end='\u97fb';
        	break;
        case 'Z':
        	start='\u97fb';end='\u5497';
        	break;
        default:
        }
		return "CONVERT (left("+fields+", 1) USING gbk) BETWEEN '"+ ((char)start) +"' and '"+((char)end)+"'";
	}
}
