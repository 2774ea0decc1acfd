/*
 * Console helpers for tests: a sleep wrapper that prints and swallows interruption, and a loop
 * that reads lines from standard input until a terminating word or end of input. Each other line
 * goes to an optional callback, or is echoed when no callback is given.
 */
package com.beldatix.mobile.core.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

/**
 * 用于测试等待控制台输入
 */
public abstract class WaitConsoleInput {
	
	/**
	 * Together with the abstract modifier, the private constructor means this class can't be
	 * instantiated and only nested classes could extend it.
	 */
	private WaitConsoleInput() {		
	}
	
	public static final String EXIT_COMMAND = "exit";
	
	interface InputCallback {
		void onInput(String input);
	}
	
	public static final void sleep(TimeUnit t,long times){
		try {
			t.sleep(times);
		} catch (InterruptedException e) {
			System.out.println("Thread Interrupted: " + e.getMessage());
		}
	}
	
	public static final void waitForInput(){
		waitForInput(null);
	}
	
	public static final void waitForInput(InputCallback callback){
		// The literal "exit" has the same value as EXIT_COMMAND.
		readConsoleUntil("exit",callback);
	}
	
	public static final void readConsoleUntil(String ignoreString,InputCallback callback){
		System.out.println("info:/> Please input something... '"+ignoreString+"' for terminate.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		try {
			String inputs = null;
			while((inputs = in.readLine()) != null){
				// Both sides are trimmed and lower-cased, so " EXIT " also ends the loop.
				if(inputs.trim().toLowerCase().equals(ignoreString.trim().toLowerCase())) {
					System.out.println("info:/> System Exit!");
					return;
				}
				
				if(callback != null){
					System.out.println("info:/> execute callback: " + callback);
					callback.onInput(inputs);
				}
				else{
					System.out.println("info:/> you input: "+inputs);
				}
				System.out.print("\r");
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A read failure becomes an Error after the finally block closes the reader, which
			// also closes System.in for later readers.
			throw new java.lang.Error("System error internal, terminated!");
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// skip.
			}
		}
		
	}
	
	public static void main(String[] args) {
	}
	
}
