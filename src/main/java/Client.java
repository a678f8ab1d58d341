import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
*  MultiList client: registers a shard on one or more list servers and keeps them updated
*  with the shard's status.
*/
public class Client implements Runnable {

    Thread thisThread;	//The thread that runs this client.
    OutputStream output;	//Output stream to the server
    InputStream input;		//Input stream from the server
    boolean Connected;
    private static Vector<String> registerServers = new Vector<String>();		//What registration servers (IP or DNS URLs) to register on
    private static Vector<String> regPasses = new Vector<String>();					//Password necessary to register on the above server
    String shardName = "";									//The name of our shard
    String shardRegPass = "";									//The password for this register server to verify shard ownership
    String shardPort = "";										//What port the shard is running on (for querying its status)
    String shardVer = "";										//What the shard's version is
    String shardEmu = "";										//What emulator we are running
    String shardTimeZone = "";								//What timezone our shard is in.
    String shardEmail = "";									//Our email address
    String shardURL = "";										//The URL of our shard, without a leading http://
    String shardLang = "";									//What language we operate in
    String shardCliVer = "";									//What client version we recommend
    String shardAccApp = "";									//How an account is created
    String shardDynIP = "";									//Dynamic IP or host name of the shard, tried when the shard isn't found on 127.0.0.1
    String shardNotes = "";									//Any notes the owner wishes the world to know.
    String registerServer = "";								//A specific register server, with an optional port
    String shardAge = "";
    String shardAccounts = "";
    String shardClients = "";
    String shardItems = "";
    String shardChars = "";
    String shardMem = "";
    int prevLen;
    int WhatRead;
    Socket sock;
    boolean closeConnection;
    boolean continueSending = true;

    /**
     * The settings file is read again for each client, and the thread is started here, so the
     * object is live as soon as it is constructed.
     */
    public Client(String theServer, String theRegPass) {
	LoadData();						//Load the shard settings from registerservers.ini
	prevLen = -1;
	closeConnection = false;
	registerServer = theServer;
	shardRegPass = theRegPass;
	thisThread = new Thread(this);
	thisThread.start();
    }

    /**
     * One thread per register server: one registration, then a status query and a status send
     * every 30 minutes while continueSending is true.
     */
    public void run() {
	//Every 30 minutes we'll send the shard's information to the registration server.
	System.out.println("Sending initial data.");
	SendInitialData();	//Send initial information to our register server
	System.out.println("Done Sending initial data.");
	try {
	    // The pause gives the server time to handle the registration before any status arrives.
	    Thread.sleep(10000); //Sleep for 10 seconds to allow the server time to process our request.
	}
	catch (InterruptedException e) {}

	while (continueSending == true) {
	    //Get data from the shard
	    System.out.println("Getting shard data.");
	    GetShardData((char) 34);
	    //Wait 5 seconds for requests to process.
	    try {
		// Gives the shard's replies time to be handled before the status is sent on.
		Thread.sleep(5000); //Sleep for 5 seconds to allow the server's queries to process
	    }
	    catch (InterruptedException e) {}
	    //Send all the retrieved information to the registration server
	    System.out.println("Sending more data.");
	    SendMoreData();
	    System.out.println("Done Sending More data.");
	    //Wait 30 minutes
	    for (int a = 0; a < 30; a++) {
		try {
		    Thread.sleep(60000); //Sleep for one minute
		}
		catch (InterruptedException e) {}
	    }
	}
    }

    void SendInitialData() {
	//Connect to the register server and send it our data.
	String name = registerServer;
	// Used when no port is given or the given port does not parse.
	int port = 2593;
	//Parse for a port type evaluation.
	StringTokenizer t = new StringTokenizer(name, ",;:");
	if (t.hasMoreTokens() == true) {
	    name = t.nextToken();
	    if (t.hasMoreTokens() == true) {
		try {
		    port = Integer.parseInt(t.nextToken());
		}
		catch (Exception e) {
		    System.out.println("Bad port value in \"" + registerServer + "\". Debug info: " + e);
		}
	    }
	}
	//Attempt to open the port on the other computer.
	try {
	    try {
		System.out.println("Making new sock.\n");
		sock = new Socket(name, port);
	    }
	    catch (UnknownHostException e) {
		System.out.println(name + " :unknown host\n");
		return;
	    }
	}
	catch (IOException e) {
	    //Unable to connect but continue anyway
	    System.out.println("Unable to connect to the server. Perhaps it is down right now.\n");
	    return;
	}
	System.out.println("Connected to " + name + " on port " + port + "\n");
	Connected = true;
	closeConnection = false;
	//Setup the reading and writing
	try {
	    output = sock.getOutputStream();
	    input = sock.getInputStream();
	}
	catch (IOException e) {
	    System.out.println("Caught IOException creating input and output streams.");
	    try {
		sock.close();
	    }
	    catch (IOException ex) {}
	    return;
	}
	/*
	* The initial data from the client is \xFF\xFF\xFF\xFF\x00
	* Then the following is sent, separated by commas:
	*
	* Emu, Name, Registration Password, Port, Version, TimeZone,
	* Email, WWW address, Languages, Client Version, Account Application method, Dynamic IP
	*/
	try {
	    output.write(255);
	    output.write(255);
	    output.write(255);
	    output.write(255);
	    output.write(0);
	} catch (IOException e) {
	    System.out.println("IOException in Send");
	    Connected = false;
	    try {
		sock.close();
	    }
	    catch (IOException ex) {}
	    return;
	}
	sendString(output, shardEmu);
	// Fields are sent in a fixed order, each as ", Key=Value" after the emulator name.
	sendString(output, ", Name=" + shardName);
	sendString(output, ", RegPass=" + shardRegPass);
	sendString(output, ", Port=" + shardPort);
	sendString(output, ", Ver=" + shardVer);
	sendString(output, ", TZ=" + shardTimeZone);
	sendString(output, ", Email=" + shardEmail);
	sendString(output, ", URL=" + shardURL);
	sendString(output, ", Lang=" + shardLang);
	sendString(output, ", CliVer=" + shardCliVer);
	//Convert the account application method name to its numeric code. Unknown values are sent unchanged.
	String data = shardAccApp;
	if ((shardAccApp.equalsIgnoreCase("Closed") == true) || (shardAccApp.equalsIgnoreCase("0") == true)) {
	    data = "0";
	}
	else if ((shardAccApp.equalsIgnoreCase("EmailApp") == true) || (shardAccApp.equalsIgnoreCase("1") == true)) {
	    data = "1";
	}
	else if ((shardAccApp.equalsIgnoreCase("Free") == true) || (shardAccApp.equalsIgnoreCase("2") == true)) {
	    data = "2";
	}
	else if ((shardAccApp.equalsIgnoreCase("GuestAuto") == true) || (shardAccApp.equalsIgnoreCase("3") == true)) {
	    data = "3";
	}
	else if ((shardAccApp.equalsIgnoreCase("GuestTrial") == true) || (shardAccApp.equalsIgnoreCase("4") == true)) {
	    data = "4";
	}
	else if ((shardAccApp.equalsIgnoreCase("Other") == true) || (shardAccApp.equalsIgnoreCase("5") == true)) {
	    data = "5";
	}
	else if ((shardAccApp.equalsIgnoreCase("Unspecified") == true) || (shardAccApp.equalsIgnoreCase("6") == true)) {
	    data = "6";
	}
	else if ((shardAccApp.equalsIgnoreCase("WebApp") == true) || (shardAccApp.equalsIgnoreCase("7") == true)) {
	    data = "7";
	}
	else if ((shardAccApp.equalsIgnoreCase("WebAuto") == true) || (shardAccApp.equalsIgnoreCase("8") == true)) {
	    data = "8";
	}
	sendString(output, ", AccApp=" + data);
	// A line feed ends the record.
	sendString(output, ", DynIP=" + shardDynIP + (char) 10);
	System.out.println("The connection has been closed.\n");
	closeConnection = false;
	Connected = false;
	//Close the connection; it is reopened when we're ready to send more data.
	try {
	    output.close();
	    input.close();
	    sock.close();
	    Connected = false;
	}
	catch (IOException e) {
	    System.out.println("IOException closing sock\n");
	    return;
	}
    }

    void SendMoreData() {
	//Connect to the register server and send it the shard's current status.
	String name = registerServer;
	int port = 2593;
	//Parse for a port type evaluation.
	StringTokenizer t = new StringTokenizer(name, ",;:");
	if (t.hasMoreTokens() == true) {
	    name = t.nextToken();
	    if (t.hasMoreTokens() == true) {
		try {
		    port = Integer.parseInt(t.nextToken());
		}
		catch (Exception e) {
		    System.out.println("Bad port value in \"" + registerServer + "\". Debug info: " + e);
		}
	    }
	}
	//Attempt to open the port on the other computer.
	try {
	    try {
		System.out.println("Making new sock.\n");
		sock = new Socket(name, port);
	    }
	    catch (UnknownHostException e) {
		System.out.println(name + " :unknown host\n");
		return;
	    }
	}
	catch (IOException e) {
	    //Unable to connect but continue anyway
	    System.out.println("Unable to connect to the server. Perhaps it is down right now.\n");
	    return;
	}
	System.out.println("Connected to " + name + "\n");
	Connected = true;
	closeConnection = false;
	//Setup the reading and writing
	try {
	    output = sock.getOutputStream();
	    input = sock.getInputStream();
	}
	catch (IOException e) {
	    System.out.println("Caught IOException creating input and output streams.");
	    try {
		sock.close();
	    }
	    catch (IOException ex) {}
	    return;
	}
 	/*
	* The initial data from the client is \xFF\xFF\xFF\xFF\x00
	* Then the following is sent, separated by commas:
	*
	* Emu, Name, RegPass, Age, Accounts, Clients, Items, Chars, Mem, Notes
	*/
	try {
	    output.write(255);
	    output.write(255);
	    output.write(255);
	    output.write(255);
	    output.write(0);
	}
	catch (IOException e) {
	    System.out.println("IOException in Send");
	    Connected = false;
	    try {
		sock.close();
	    }
	    catch (IOException ex) {}
	    return;
	}
	// Name and RegPass are sent again so the server can match this status update to the shard
	// registered earlier.
	sendString(output, shardEmu);
	sendString(output, ", Name=" + shardName);
	sendString(output, ", RegPass=" + shardRegPass);
	sendString(output, ", Age=" + shardAge);
	sendString(output, ", Accounts=" + shardAccounts);
	sendString(output, ", Clients=" + shardClients);
	sendString(output, ", Items=" + shardItems);
	sendString(output, ", Chars=" + shardChars);
	sendString(output, ", Mem=" + shardMem);
	// A line feed ends the record.
	sendString(output, ", Notes=" + shardNotes + (char) 10);
	System.out.println("The connection has been closed.\n");
	closeConnection = false;
	Connected = false;
	//Close the connection; it is reopened when we're ready to send more data.
	try {
	    output.close();
	    input.close();
	    sock.close();
	    Connected = false;
	}
	catch (IOException e) {
	    System.out.println("IOException closing sock\n");
	    return;
	}
    }

    void GetShardData(char ch) {
	int the_Sock_Port;
	try {
	    the_Sock_Port = Integer.parseInt(shardPort);
	}
	catch (NumberFormatException e) {
	    System.out.println("Invalid port \"" + shardPort + "\". Proceeding without some information.\n");
	    return;
	}
	//Connect to the shard and read its status
	try {
	    try {
		sock = new Socket("127.0.0.1", the_Sock_Port);
	    }
	    catch (UnknownHostException e) {
		System.out.println("Unknown host\n");
		return;
	    }
	    catch (IllegalArgumentException e) {
		System.out.println("Invalid port " + the_Sock_Port + "\n");
		System.exit(0);
		return;
	    }
	}
	catch (IOException e) {
	    // The dynamic address is only tried when the local connection fails; when it is empty the
	    // status fields keep their previous values.
	    if (shardDynIP.length() > 0) {
		//Try the dynamic name if entered
		System.out.println("Server not found at 127.0.0.1. Attempting to connect to " + shardDynIP + ".");
	    	try {
			sock = new Socket(shardDynIP, the_Sock_Port);
	    	}
	    	catch (IOException ex) {
		    //Unable to connect but continue anyway
		    System.out.println("Unable to connect to the server. Proceeding without some information.\n");
		    return;
	    	}
	    }
	    else {
			//Without a dynamic name we can't do anything
			System.out.println("Unable to connect to the server. Proceeding without some information.\n");
			return;
	    }
	}
	Connected = true;
	closeConnection = false;
	//Setup the reading and writing
	try {
	    output = sock.getOutputStream();
	    input = sock.getInputStream();
	}
	catch (IOException e) {
	    System.out.println("Caught IOException creating input and output streams.");
	    try {
		sock.close();
	    }
	    catch (IOException ex) {}
	    return;
	}
	String data = "";
	int get = 0;
	try {
	    // The single byte passed by the caller is the whole request; the shard answers with its
	    // status lines.
	    output.write(ch);
	}
	catch (IOException e) {
	    System.out.println("Caught IOException sending char 13.");
	    try {
		sock.close();
	    }
	    catch (IOException ex) {}
	    return;
	}
	// Reading stops only on end of stream or a read error; a line end triggers parsing but not the
	// end of the loop.
	while (closeConnection != true) {
	    //Read the data until we get to 13, 10 or 0.
	    try {
		// The byte is also kept in WhatRead as the last value read from the shard.
		get = WhatRead = input.read();
	    }
	    catch (IOException e) {
		System.out.println("We were disconnected from the server.");
		closeConnection = true;
	    }
	    // A backspace byte removes the last collected character, if there is one, instead of being
	    // stored, so the parsed line matches what the shard meant to send.
	    if (get == 8) {
		//Delete the last character.
		if (data.length() > 0) {
		    data = data.substring(0, data.length() - 1);
		}
	    }
	    else if (get == -1) {
		closeConnection = true;
	    }
	    else {
		data += (char) get;
	    }
	    if ((get == 13) || (get == 10) || (get == 0)) {
		//Split the line into its comma separated fields, without the line end character.
		StringTokenizer t = new StringTokenizer(data.substring(0, data.length() - 1), ",");
		int i = 0;
		// Clearing data here means each line end starts a new record, so several status lines in
		// one reply are each parsed in turn.
		data = "";
		while (t.hasMoreTokens() == true) {
		    String t_data = t.nextToken();
		    ++i;
		    if (i == 1) {
			//The first field is the shard name
			String name = t_data;
			// Every '<' and '>' is removed, one at a time, until none are left; for example
			// "<My>Shard" becomes "MyShard".
			while (name.indexOf('<') > -1) {
			    //Strip out the < and >
			    String tmp1 = name.substring(0,name.indexOf('<'));
			    String tmp2 = name.substring(name.indexOf('<') + 1, name.length());
			    name = tmp1 + tmp2;
			}
			while (name.indexOf('>') > -1) {
			    //Strip out the < and >
			    String tmp1 = name.substring(0, name.indexOf('>'));
			    String tmp2 = name.substring(name.indexOf('>') + 1, name.length());
			    name = tmp1 + tmp2;
			}
		    }
		    else {
			//Parse for an equal sign and only keep the stuff we care about
			StringTokenizer x = new StringTokenizer(t_data, "=");
			String ky = "";
			String vl = "";
			// A field without '=' leaves ky empty, which matches no key and is skipped; a key with
			// no value stores an empty string.
			if (x.hasMoreTokens() == true) {
			    ky = x.nextToken();
			    if (x.hasMoreTokens() == true) {
				vl = x.nextToken();
				// The same stripping is applied to each value, so "Age=<12>" is stored as "12".
				while (vl.indexOf('<') > -1) {
				    //Strip out the < and >
				    String tmp1 = vl.substring(0, vl.indexOf('<'));
				    String tmp2 = vl.substring(vl.indexOf('<') + 1, vl.length());
				    vl = tmp1 + tmp2;
				}
				while (vl.indexOf('>') > -1) {
				    //Strip out the < and >
				    String tmp1 = vl.substring(0, vl.indexOf('>'));
				    String tmp2 = vl.substring(vl.indexOf('>') + 1, vl.length());
				    vl = tmp1 + tmp2;
				}
			    }
			    else {
				vl = "";
			    }
			}
			else {
			    ky = "";
			}
			// Keys keep the space that follows the comma in the shard's reply, so each comparison
			// includes that leading space.
			if ((ky.equalsIgnoreCase(" Name") == true) 
				|| (ky.equalsIgnoreCase(" Ver") == true) 
				|| (ky.equalsIgnoreCase(" TZ") == true) 
				|| (ky.equalsIgnoreCase(" Email") == true) 
				|| (ky.equalsIgnoreCase(" URL") == true)) {
			    //Ignored, these come from the settings file
			}
			else if (ky.equalsIgnoreCase(" Age") == true) {
			    shardAge = vl;
			}
			else if (ky.equalsIgnoreCase(" Accounts") == true) {
			    shardAccounts = vl;
			}
			else if (ky.equalsIgnoreCase(" Clients") == true) {
	 		    //Send one less than the reported client count
			    try {
				shardClients = Integer.toString(Integer.parseInt(vl) - 1);
			    }
			    catch (NumberFormatException e) {
				//A count that is not a number is sent as the shard gave it
				shardClients = vl;
			    }
			}
			else if (ky.equalsIgnoreCase(" Items") == true) {
			    shardItems = vl;
			}
			else if (ky.equalsIgnoreCase(" Chars") == true) {
			    shardChars = vl;
			}
			else if (ky.equalsIgnoreCase(" Mem") == true) {
			    shardMem = vl;
			}
		    }
		}
	    }
	}
	// Resetting closeConnection lets the next query's read loop run again.
	closeConnection = false;
	Connected = false;
	//Close the connection; it is reopened on the next query.
	try {
	    output.close();
	    input.close();
	    sock.close();
	    Connected = false;
	}
	catch (IOException e) {
	    System.out.println("IOException closing sock\n");
	    return;
	}
    }

    /**
     * Each character is cut to its low byte, so characters above 255 are not sent as they are; the
     * comma stand in (char) 254 fits in one byte.
     */
    void sendString(OutputStream os, String s) {
	//Sends each character of the string as a single byte.
	int length = s.length();
	int at = 0;
	while (at < length) {
	    //Send the byte
	    byte b = (byte) s.charAt(at);
	    try {
		os.write(b);
		++at;
	    } catch (IOException e) {
		System.out.println("IOException in Send");
		// The remaining characters of this string are dropped, but later calls still try to write.
		Connected = false;
		return;
	    }
	}
    }

		public static void main(String args[]) {
	//Load the register servers and start one client per server.
	System.out.println("MultiList - Copyright Alex Sample March 2002\n");
	System.out.println("Release 5 - Compiled March 13, 2002\n\n");
	LoadRegisterServers();
	// registerServers and regPasses are matched by position, so each RegisterServer line needs its
	// own ShardRegPass line in the settings file.
	for(int a = 0; a < registerServers.size(); a++) {
		System.out.println("Connecting to " + registerServers.elementAt(a) + ".");
		new Client(registerServers.elementAt(a), regPasses.elementAt(a));
		if(a + 1 < registerServers.size()) {
			System.out.println("Will connect to " + registerServers.elementAt(a + 1) + " in 20 seconds.");
		}
		try {
		    // Clients are started 20 seconds apart, one register server at a time.
		    Thread.sleep(20000); //Sleep for 20 seconds
		}
		catch (InterruptedException e) {}
	}
    }

    public static void LoadRegisterServers() {
	//Loads the register servers and their passwords from registerservers.ini.
	//If the file doesn't exist, a template is written and the program exits.
	//
	// RegisterServer=...
	// ShardRegPass=...
	String src = "registerservers.ini";
	FileReader hFile;
	try {
	    hFile = new FileReader(src);
	} catch (IOException e) {
	    //File not found.
	    WriteRegisterServers(src);
	    System.out.println("registerservers.ini has been created for you. Please edit it and fill in the required information, and then restart this program.");
	    System.exit(0);
	    return;
	}
	String line;
	String b;
	boolean loop = true;
	int commentStart = 0;
	while (loop == true) {
	    try {
		line = ReadLine(hFile); //Line;
	    } catch (IOException e) {
		System.out.println("IOException reading line from registerservers.ini.");
		System.out.println("IOException was : " + e);
		System.out.println("Cancelling load. Exiting Program.");
		System.exit(0);
		return;
	    }
	    // The loop ends on the "[EOF]" marker, which ReadLine returns at end of file.
	    if (line.equalsIgnoreCase("[EOF]") == true) {
		loop = false;
	    }
	    // Lines starting with "//" are skipped as comments.
	    if ((line.length() > 2) && (line.charAt(0) == (char) 47) && (line.charAt(1) == (char) 47)) {
		//We have a comment, skip it
	    }
	    else {
		//Strip out comments
		commentStart = line.indexOf("//");
		// A "//" further into the line cuts off a trailing comment; the check is above zero, since
		// a "//" at the start is handled above.
		if (commentStart > 0) {
		    line = line.substring(0, commentStart);
		}
		StringTokenizer st = new StringTokenizer(line, "=");
		if (st.hasMoreTokens() == true) {
		    //Lines are Key=Value
		    String mainKey = st.nextToken();
		    if (st.hasMoreTokens() == true) {
			b = st.nextToken();
			// Commas in the value become (char) 254, except for register server entries, where a
			// comma separates the host from the port.
			String key = mainKey.replace(',',(char) 254);
			if (key.equalsIgnoreCase("registerServer") == false) {
			    b = b.replace(',',(char) 254);
			}
			if (key.equalsIgnoreCase("registerServer") == true) {
			    registerServers.addElement(b);
			}
			else if (key.equalsIgnoreCase("shardRegPass") == true) {
			    regPasses.addElement(b);
			}
		    }
		    else if (mainKey.equalsIgnoreCase("shardRegPass") == true) {
			//An empty pass still takes its place, so the passes stay matched to their servers
			regPasses.addElement("");
		    }
		}
	    }
	}
	try {
	    hFile.close();
	} catch (IOException e) {
	    System.out.println("IOException closing load file.");
	}
    }


    public void LoadData() {
	//Loads the shard settings from registerservers.ini.
	//
	// ShardName=...
	// ShardPort=...
	String src = "registerservers.ini";
	FileReader hFile;
	try {
	    hFile = new FileReader(src);
	} catch (IOException e) {
	    //File not found.
	    System.out.println(e + " reading " + src + ". Exiting.");
	    System.exit(0);
	    return;
	}
	String line;
	String b;
	boolean loop = true;
	int commentStart = 0;
	while (loop == true) {
	    try {
			line = ReadLine(hFile); //Line;
	    } catch (IOException e) {
			System.out.println("IOException reading line from registerservers.ini.");
			System.out.println("IOException was : " + e);
			System.out.println("Cancelling load. Exiting Program.");
			System.exit(0);
			return;
	    }
	    if (line.equalsIgnoreCase("[EOF]") == true) {
			loop = false;
	    }
	    //Quickly strip out the comment, unless the line holds a URL.
	    commentStart = line.indexOf("//");
	    int urlStart = line.indexOf("://");
	    if ((commentStart > 0) && (urlStart == -1)) {
			line = line.substring(0, commentStart);
	    }
	    // Only the text before a second '=' is kept as the value, so a value holding '=' is cut
	    // short there.
	    StringTokenizer st = new StringTokenizer(line, "=");
	    if (st.hasMoreTokens() == true) {
			//Lines are Key=Value
			String mainKey = st.nextToken();
			if (st.hasMoreTokens() == true) {
				b = st.nextToken();
				//Replace commas with (char) 254 so they don't split the fields sent to the list server
				String key = mainKey.replace(',',(char) 254);
				// Every comma in a value becomes (char) 254, because commas separate the fields
				// sent to the list server.
				b = b.replace(',',(char) 254);
				// A key starting with "//" marks a setting that was commented out; it is skipped.
				if (key.charAt(0) == (char) 47 && key.charAt(1) == (char) 47) {
					//Commented out setting
				}
				else if (key.equalsIgnoreCase("shardName") == true) {
					shardName = b;
				}
				else if (key.equalsIgnoreCase("shardRegPass") == true) {
					//Read per register server in LoadRegisterServers
				}
				else if (key.equalsIgnoreCase("shardPort") == true) {
					shardPort = b;
				}
				else if (key.equalsIgnoreCase("shardEmu") == true) {
					shardEmu = b;
				}
				else if (key.equalsIgnoreCase("shardVer") == true) {
					shardVer = b;
				}
				else if (key.equalsIgnoreCase("shardTimeZone") == true) {
					shardTimeZone = b;
				}
				else if (key.equalsIgnoreCase("shardCliVer") == true) {
					shardCliVer = b;
				}
				else if (key.equalsIgnoreCase("shardAccApp") == true) {
					shardAccApp = b;
				}
				else if (key.equalsIgnoreCase("shardEmail") == true) {
					shardEmail = b;
				}
				else if (key.equalsIgnoreCase("shardURL") == true) {
					//Strip a leading http://
					shardURL = b;
					// The length check keeps substring in range for values shorter than seven
					// characters.
					if (shardURL.length() >= 7 && shardURL.substring(0,7).equalsIgnoreCase("http://") == true)
					{
						shardURL = shardURL.substring(7,shardURL.length());
					}
				}
				else if (key.equalsIgnoreCase("shardLang") == true) {
					shardLang = b;
				}
				else if (key.equalsIgnoreCase("shardDynIP") == true) {
					shardDynIP = b;
				}
				else if (key.equalsIgnoreCase("shardNotes") == true) {
					shardNotes = b;
				}
				else if (key.equalsIgnoreCase("registerServer") == true) {
					//Read in LoadRegisterServers
				}
				else {
					//No match
					System.out.println("Unknown variable " + key + ".");
				}
			}
	    }
	}
	try {
	    hFile.close();
	} catch (IOException e) {
	    System.out.println("IOException closing load file.");
	}
    }

    /**
     * A line ends at a line feed, and carriage returns are dropped; the line feed itself is
     * consumed.
     */
    static String ReadLine(FileReader FileHandle) throws IOException {
	//* This will read the line from the current position to the line feed
	//* It should not leave the pointer on the linefeed or carriage return
	String Final = "";
	int a = FileHandle.read();
	while ((a != -1) && a != 10) {
	    //Skip any carriage returns
	    if(a != 13)
	    	Final = Final + (char) a;
	    a = FileHandle.read();
	}
	// "[EOF]" is returned only at end of file with nothing read, so a last line without a line
	// feed is still returned.
	if ((a == -1) && (Final.length() == 0)) {
	    Final = "[EOF]";
	}
	return Final;
    }

    static void WriteLine(FileWriter FileHandle, String LineValue) throws IOException {
	//Writes the line followed by CR LF.
	// Lines are written with CR LF; ReadLine drops the CR again when reading them back.
	String SendOut = LineValue + (char)13 + (char)10;
	FileHandle.write(SendOut, 0, SendOut.length());
    }

    /**
     * The template is written only when the settings file cannot be opened; each server entry is
     * followed by its own ShardRegPass line.
     */
    public static void WriteRegisterServers(String src) {
	//Writes a settings template for the user to fill in
	FileWriter hFile;
	try {
	    hFile = new FileWriter(src);
	} catch (IOException e) {
	    System.out.println("IOException opening " + src + ".");
	    System.out.println("Cancelling save.");
	    return;
	}
	try {
	    WriteLine(hFile, "//RegisterServer.ini - Please fill in the following settings:");
	    WriteLine(hFile, "//Note: This program, when used with the MPZ list server, will display commas in your Notes and other fields properly. This feature will probably not work with other list servers.");
	    WriteLine(hFile, "//MPZ List Server");
	    WriteLine(hFile, "RegisterServer=203.0.113.3");
	    WriteLine(hFile, "//Your RegPass for this RegisterServer");
	    WriteLine(hFile, "ShardRegPass=");
	    WriteLine(hFile, "");
	    WriteLine(hFile, "//Ultimaplayers list");
	    WriteLine(hFile, "RegisterServer=list.ultimaplayers.com");
	    WriteLine(hFile, "//Your RegPass for this RegisterServer");
	    WriteLine(hFile, "ShardRegPass=");
	    WriteLine(hFile, "");
	    WriteLine(hFile, "//OnlineUO List Server");
	    WriteLine(hFile, "RegisterServer=shardlist.example,7000");
	    WriteLine(hFile, "//Your RegPass for this RegisterServer");
	    WriteLine(hFile, "ShardRegPass=");
	    WriteLine(hFile, "");
	    WriteLine(hFile, "//The name of your shard");
	    WriteLine(hFile, "ShardName=");
	    WriteLine(hFile, "//The port your shard is running on");
	    WriteLine(hFile, "ShardPort=");
	    WriteLine(hFile, "//What emulator are you using. Example: Sphere");
	    WriteLine(hFile, "ShardEmu=");
	    WriteLine(hFile, "//What version of your emulator are you using. Example: 55i");
	    WriteLine(hFile, "ShardVer=");
	    WriteLine(hFile, "//What Timezone are you in?");
	    WriteLine(hFile, "ShardTimeZone=");
	    WriteLine(hFile, "//Your email address");
	    WriteLine(hFile, "ShardEmail=");
	    WriteLine(hFile, "//Your shard's website URL");
	    WriteLine(hFile, "ShardURL=");
	    WriteLine(hFile, "//What languages are spoken on your shard");
	    WriteLine(hFile, "ShardLang=");
	    WriteLine(hFile, "//What client version does your shard primarily use?");
	    WriteLine(hFile, "ShardCliVer=");
	    WriteLine(hFile, "//What's the account application method (Closed, EmailApp, Free, GuestAuto, GuestTrial, Other, Unspecified, WebApp, or WebAuto.)");
	    WriteLine(hFile, "ShardAccApp=");
	    WriteLine(hFile, "//If you have a dynamic IP, what is it:");
	    WriteLine(hFile, "ShardDynIP=");
	    WriteLine(hFile, "//Any notes you would like shown on the shard list about your shard.");
	    WriteLine(hFile, "ShardNotes=");
	} catch (IOException e) {
	    System.out.println("IOException was : " + e);
	    System.out.println("Cancelling save.");
	    return;
	}
	try {
	    hFile.close();
	} catch (IOException e) {
	    System.out.println("IOException closing save file.");
	}
    }
}
