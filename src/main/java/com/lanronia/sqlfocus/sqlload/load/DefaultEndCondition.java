/*
 * Holds one end condition, a type and a limit, checked once at construction and compared by both
 * fields, so equals, hashCode and clone agree.
 */
package com.lanronia.sqlfocus.sqlload.load;

class DefaultEndCondition implements IEndCondition {
	private EndType type;
	private int limit;
	
	DefaultEndCondition(EndType type, int limit) throws IllegalArgumentException {
		// A null type passes with any limit; otherwise the limit must be at least 1 and no more
		// than the cap for its type, so COUNT with 0 throws.
		if((type!=null && limit<=0) || (type==EndType.TIMED && limit>LIMIT_TIME) || (type==EndType.COUNT && limit>LIMIT_COUNT)) {
			throw new IllegalArgumentException("Type [" + type + "] and limit [" + limit + "] not allowed.");
		}
		this.type = type;
		this.limit = limit;
	}	
	/**
	 * @return the limit
	 */
	public int getLimit() {
		return limit;
	}
	/**
	 * @return the type
	 */
	public EndType getType() {
		return type;
	}
	@Override
	public boolean equals(Object o) {
		if(o instanceof DefaultEndCondition) {
			DefaultEndCondition ec = (DefaultEndCondition)o;
			return (ec.type==this.type && ec.limit==this.limit);
		}
		return false;
	}
	@Override
	public int hashCode() {
		int hc = 31;
		// Mixes the same two fields equals compares.
		hc = 5*hc + (type!=null?type.hashCode():0); 
		hc = 5*hc + limit;
		return hc;
	}
	@Override
	public Object clone() {
		try {
			// A shallow copy suffices for an enum and an int.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
    }
}
