/*
 * Runs a TCP client: start opens a TcpConnectorPool and loads the server bean table, then main
 * exercises a UserService from CheetahService in three timed rounds.
 */
package com.dornemex.cheetah.client;

import com.dornemex.cheetah.client.transport.ConnectorPool;
import com.dornemex.cheetah.client.transport.TcpConnectorPool;
import com.dornemex.cheetah.core.util.LinkedList;
import com.dornemex.cheetah.test.io.UserService;
import com.dornemex.cheetah.test.service.CheetahService;
import com.dornemex.cheetah.test.service.IoUser;

public class TcpStartor extends AbstractStartor{

	public static void main(String[] args) {
	
		TcpStartor client = new TcpStartor();
		client.start();
		UserService userService = CheetahService.createUserService();
		
		// Each round calls checkUser, saveUser2 and getUserList; an exception is printed and the
		// loop moves on to the next round.
		for(int i=0; i < 3; i++){
			try{
				long s = System.nanoTime();
				System.out.println("checkUser result = " + userService.checkUser("21世纪","X战警"));
				IoUser user = new IoUser();
				user.setId("齐天大圣");
				user.setPassword("美猴王12345678");
				userService.saveUser2(user);
				System.out.println("saveUser successfully."); 
				LinkedList userList=userService.getUserList();
				System.out.println(">>>>>> userList = " + userList);
				
				// Elapsed nanoseconds for the whole round, printing included.
				long d = System.nanoTime() - s;
				System.out.println("======= total times: "+d+" nanos.");
			}catch (Exception e) {
				e.printStackTrace();
			}

		}

	}


	/**
	 * Tcp连接池。
	 */
	@Override
	protected ConnectorPool createNewConnectorPool() {
		return new TcpConnectorPool();
	}



}
