/*
 * Manual test: starts HttpStartor, gets a UserService from CheetahService, then calls checkUser,
 * saveUser2 and getUserList once, printing each result and the elapsed nanoseconds. Any exception
 * is printed and not rethrown, so the program ends normally.
 */
package com.dornemex.cheetah.client.transport;

import com.dornemex.cheetah.client.http.HttpStartor;
import com.dornemex.cheetah.core.util.LinkedList;
import com.dornemex.cheetah.test.io.UserService;
import com.dornemex.cheetah.test.service.CheetahService;
import com.dornemex.cheetah.test.service.IoUser;

public class TestClientHttpStartor {

    public static void main(String[] args) {
        HttpStartor startor = new HttpStartor();
        startor.start();

        UserService userService = CheetahService.createUserService();

        // Runs once; raise the bound to repeat the calls and compare timings.
        for (int i = 0; i < 1; i++) {
            try {
                // send data
                long start = System.nanoTime();
                System.out.println("checkUser result = " + userService.checkUser("21世纪", "X战警"));

                IoUser user = new IoUser();
                user.setId("齐天大圣");
                user.setPassword("美猴王12345678");
                userService.saveUser2(user);
                System.out.println("saveUser successfully.");

                // 有泛型and无泛型的区别
                LinkedList list = userService.getUserList();
                System.out.println(">>>>>> userList = " + list);
                System.out.println("======= total times: " + (System.nanoTime() - start) + " nanos.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
