/*
 * Holds one parsed command: its type, raw payload bytes and a growing list of string arguments.
 * addArgument copies the array into one a slot larger for each call, while size and getArgument
 * read it back, giving 0 or null when nothing is stored there.
 */
package org.evvotor.tools;

/**
 * iSpeech CommandResult class
 */
public final class CommandResult{
    public byte[] data; 
    public String text; 
    public CommandType type;
	private String[] args = new String[]{};
    
	public CommandResult(final CommandType type, final byte[] data) {
        this.data = data; 
        this.type = type;
	}
	
	public final int size(){
		if (this.args != null && this.args.length>0){
			return this.args.length;
		}
		return 0;
	}
	
	public final String getArgument(final int i){
		if (this.args != null && this.args.length > i){
			return this.args[i];
		}
		return null;
	}
	
	public final void addArgument(final byte[] argument){
		// Growing by one each time copies the whole array, so adding n arguments costs quadratic
		// time.
		final String[] tmp = new String[this.args.length+1];
		for(int i = 0; i < tmp.length-1; i++){
			tmp[i] = this.args[i];
		}
		
		// Decoded with the platform default charset.
		tmp[tmp.length-1] = new String(argument);
		this.args = tmp;
	}
	
	/**
	 * iSpeech CommandType class
	 */
	public static enum CommandType{
	    UNKNOWN(0),
	    COMMAND_SEND_SMS(1),
	    COMMAND_PHONE_CALL(2),
	    COMMAND_LAUNCH_URL(3);

	    private int code;
	    
	    CommandType(final int code){
	    	this.code = code;
	    }
	    
	    public static CommandType fromCode(final int id){
	    	// Relies on each code equaling its ordinal, e.g. 2 maps to values()[2],
	    	// COMMAND_PHONE_CALL, while 4 or more gives UNKNOWN.
	    	if (id >= values().length){
	    		return CommandType.UNKNOWN;
	    	}
	    	return values()[id];
	    }
	}
}
