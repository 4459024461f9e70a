package com.lanronia.sqlfocus.sqlload.load;

/**
 * Fields are never changed after construction, and only the fields of the chosen type are
 * non-zero.
 */
class DefaultSleep implements ISleep {
	private static final String NULL = "NULL";
	
	private SleepType type;
	private int fixedDelay;
	private int randomMinimumDelay;
	private int randomMaximumDelay;
	
	/**
	 * creates a sleep object
	 * @param type
	 * fixed or random
	 * @param milliseconds
	 * if fixed, the number of milliseconds to sleep
	 * if random, the minimum and maximum number of milliseconds to sleep
	 */
	DefaultSleep(SleepType type, int... milliseconds) throws IllegalArgumentException {
		// a type and a delay are required
		boolean allowed = type!=null && milliseconds!=null && (
			// fixed requires a single delay value
			(type.equals(SleepType.FIXED) && milliseconds.length==1) ||
			// random requires two delay values
			(type.equals(SleepType.RANDOM) && milliseconds.length==2));
		// Array length is settled here, so the index reads in the next check cannot go out of
		// bounds.
		if(!allowed) {
			StringBuilder sb = new StringBuilder();
			sb.append("Type [");
			sb.append(type);
			sb.append("] and delay(s) [");
			// Missing values print as NULL, so FIXED with no delays reports "[NULL, NULL]".
			sb.append(milliseconds==null || milliseconds.length<1?NULL:milliseconds[0]);
			sb.append(", ");
			sb.append(milliseconds==null || milliseconds.length<2?NULL:milliseconds[1]);
			sb.append("] not allowed.");
			throw new IllegalArgumentException(sb.toString());
		}
		// validate delay values
		else if(
			// fixed delay value < min
			(type.equals(SleepType.FIXED) && (milliseconds[0]<1)) ||
			// random delay = negative, or second value not greater than first
			(type.equals(SleepType.RANDOM) && (milliseconds[0]<0 || !(milliseconds[1]>milliseconds[0])))
		) {
			// FIXED needs at least 1 ms. RANDOM needs a minimum of 0 or more and a maximum
			// strictly above it, so {5, 5} is rejected.
			StringBuilder sb = new StringBuilder();
			sb.append("Type [");
			sb.append(type);
			sb.append("] and delay(s) [");
			sb.append(milliseconds==null?NULL:milliseconds[0]);
			sb.append(", ");
			sb.append(milliseconds==null || milliseconds.length<2?NULL:milliseconds[1]);
			sb.append("] not allowed.");
			throw new IllegalArgumentException(sb.toString());
		}
		// Fields of the other type stay 0 so equals and hashCode compare like with like.
		this.type = type;
		// set fixed delay
		if(type.equals(SleepType.FIXED)) {
			this.fixedDelay = milliseconds[0];
			this.randomMinimumDelay = 0;
			this.randomMaximumDelay = 0;
		}
		// set random delay, min and max
		else if(type.equals(SleepType.RANDOM)) {
			this.fixedDelay = 0;
			this.randomMinimumDelay = milliseconds[0];
			this.randomMaximumDelay = milliseconds[1];
		}
	}
	/**
	 * @return the fixedDelay
	 */
	public int getFixedDelay() {
		return fixedDelay;
	}
	/**
	 * @return the maximumDelay
	 */
	public int getMaximumDelay() {
		return randomMaximumDelay;
	}
	/**
	 * @return the minimumDelay
	 */
	public int getMinimumDelay() {
		return randomMinimumDelay;
	}
	/**
	 * @return the type
	 */
	public SleepType getType() {
		return type;
	}
	/**
	 * @return number of millis to sleep
	 */
	public int getSleepMillis() {
		// RANDOM yields the minimum up to the maximum minus 1. With 100 and 300, Math.random() *
		// 200 truncates to 0..199, giving 100..299.
		return type.equals(SleepType.FIXED)?fixedDelay:(int)(Math.random() * (randomMaximumDelay-randomMinimumDelay)) + randomMinimumDelay;
	}
	@Override
	public boolean equals(Object o) {
		if(o instanceof DefaultSleep) {
			DefaultSleep other = (DefaultSleep)o;
			return (other.type==this.type && other.fixedDelay == this.fixedDelay &&
					other.randomMinimumDelay == this.randomMinimumDelay &&
					other.randomMaximumDelay == this.randomMaximumDelay);
		}
		return false;
	}
	@Override
	public int hashCode() {
		int hc = 17;
		hc = 3*hc + (type!=null?type.hashCode():0); 
		hc = 3*hc + fixedDelay;
		hc = 3*hc + randomMinimumDelay;
		hc = 3*hc + randomMaximumDelay;
		return hc;
	}
	@Override
	public Object clone() {
		// Cloneable comes from ISleep, so super.clone() does not throw here. A shallow copy
		// suffices for primitive and enum fields.
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
    }
}
