package com.hp.ov.activator.vpn.equipmentupload;

import java.util.ArrayList;

/**
 ************************************************************
 * The command line class for running the equipment upload tool,
 * which uploads the equipment configuration info.
 * from the configuration files of the given directory
 * <br>
 * Usage: equipmentload <options>
 * <p>
 * options
 * <p>
 * required    <br>
 * -confdir    directory containing the configuration files<br><br>
 *
 * other options<br>
 * [-sessionid <id> specifies session id. If no id is<br>
 *                  specified, a time stamp is used instead.]<br><br>
 *
 * [-username       oracle username]<br>
 * [-password       oracle password]<br>
 * [-url            connection url: jdbc:oracle:thin:@<br>
                    <server>:<portNumber>:<sid><br><br>
 *
 * [-verbose]<br>
 ************************************************************
 */
public class EquipmentLoad {

  	public static final String CISCO = "cisco";
  	public static final String JUNIPER = "juniper";
  	//valid command line options
  	static String options[] =   {"confdir",
  								 "verbose",
  								 "sessionid",
  								 "username",
  								 "password",
  							     "url"
	                            };
	/**
	 * This is the main method that is invoked from
	 * the command line.
	 * @param args  The command options with values.
	 */
    public static void main(String[] args){
      // Empty strings are removed first so the count and the option pairing ignore them.
      String[] argline = normaliseArguments(args);

      //minimum number of arguments are two.
      if(argline.length < 2){
   	    printUsage();
        return;
       }
	 
	  validateCommandlineOptions(argline);
      new EquipmentLoadDriver(argline).drive();

	}

	/**
	 * This method removes the empty arguments.
	 * @param args  The command line arguments.
	 * @return the non-empty arguments.
	 */
	public static String[] normaliseArguments(String[] args)
	{
	    String[] modifiedargs  = null;
		ArrayList<String> list = new ArrayList<String>();
				
		for(int count = 0; count < args.length; count++){	    
						
			// Only exactly empty arguments are removed; blank ones such as " " are kept.
			if(!args[count].equalsIgnoreCase("")){
				list.add(args[count]);
			}
		}	
		
		modifiedargs = new String[list.size()];		
		list.toArray(modifiedargs);		
		return modifiedargs;
	}


	/**
	 * This method validates all the command line arguments passed to the program.<br>
	 * @param args Array conatining the command line options and their values.
	 */
	static void validateCommandlineOptions(String[] args){

	    boolean arg_ok      = false;
		String  currentArg  = "";

		for(int i = 0; i < args.length; i++){

			arg_ok     = false;
		    currentArg = args[i];

			//option is valid only if the option starts with a hyphen
			if(currentArg.startsWith("-")){
			   arg_ok = isValidOption(currentArg);
			}
			else{
				// A value is accepted when it follows an option, so "-confdir dir" passes, while a
				// leading value or two values in a row fail.
				if((i != 0) && (args[i-1].startsWith("-"))){
				  currentArg = args[i-1];
				  arg_ok     = isValidOption(currentArg);
				}
			}

			if(arg_ok != true){
				System.out.println("\n" + currentArg + " is not a valid parameter.");
				printUsage();
				// The exit status is 0 even for an invalid parameter.
				System.exit(0);
			}
		}

		return;
	}


	/**
	 * This method checks whether the given option is valid<br>
	 * @param arg Command line argument containing the parameter option.
	 * @return true if valid option, else return false.
	 */
	public static boolean isValidOption(String arg){

		for(int i=0; i< options.length; i++){
			String commandlineoption = options[i];

			// A single "-" matches no option.
			if(arg.length() > 1){
			 // Matching ignores case, so "-ConfDir" is accepted.
			 if(commandlineoption.equalsIgnoreCase(arg.substring(1))){
			   return true;
			  }
		 }

		}//end for loop

		return false;
	}

	/**
	 * This method will print the command
	 * line options necessary for running this
	 * upload tool.
	 */
	static void printUsage(){

		System.out.println("Usage: equipmentload " + "<options>");
		System.out.println("  -confdir     directory containing the configuration files");
		System.out.println("  [-sessionid <id>  specifies session id. If no id is specified, a time stamp is used instead.]\n");
		System.out.println("  [-username    oracle username]");
		System.out.println("  [-password    oracle password]");
		System.out.println("  [-url         connection url: jdbc:oracle:thin:@<server>:<portNumber>:<sid>]\n");
		System.out.println("  [-verbose]");
	}
}
