/*
 * Holds the operator strings used to build query conditions, grouped by field kind: text
 * comparisons, numeric comparisons, and set or range tests. Fields in nested interfaces are
 * implicitly public static final, so a caller writes NumberType.GreatEquals to get ">=".
 */
package org.renvavik.arch.model.query;

public interface QueryType {
	
	public interface StringType{
		public static final String Equals = "=";
		public static final String NotEquals = "<>";
		public static final String Like = "like";
		public static final String NotLike = "not like";
	}
	
	public interface NumberType{
		public static final String Equals = "=";
		public static final String NotEquals = "<>";
		public static final String Great = ">";
		public static final String GreatEquals = ">=";
		public static final String Less = "<";
		public static final String LessEquals = "<=";
	}

	public interface ExtraType{
		public static final String In = "in";
		public static final String NotIn = "not in";
		public static final String Between = "between";
		public static final String NotBetween = "not between";
	}
}
