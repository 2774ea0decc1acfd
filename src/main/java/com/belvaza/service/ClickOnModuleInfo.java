/*
 * Holds one click on an app module as five strings: module id, network environment, system, page
 * and page section. Getters and setters expose them, and being Serializable it can go into a
 * Bundle or Intent extra.
 */
package com.belvaza.service;

import java.io.Serializable;

public class ClickOnModuleInfo implements Serializable{
 private String clickId;//点击的模块id
 private String netWork;//网络环境 
 private String system; //系统
 private String clickPage; //点击的模块所在页面
 private String clickArea; //点击的模块所在页面板块
 public String getClickArea() {
  return clickArea;
 }
 public String getClickId() {
  return clickId;
 }
 public String getClickPage() {
  return clickPage;
 }
 public String getNetWork() {
  return netWork;
 }
 public String getSystem() {
  return system;
 }
 public void setClickArea(String clickArea) {
  this.clickArea = clickArea;
 }
 public void setClickId(String clickId) {
  this.clickId = clickId;
 }
 public void setClickPage(String clickPage) {
  this.clickPage = clickPage;
 }
 public void setNetWork(String netWork) {
  this.netWork = netWork;
 }
 public void setSystem(String system) {
  this.system = system;
 }
 @Override
 public String toString() {
  // Each field is quoted, so a null prints as 'null'; with only clickId "a1" set, the output is
  // ClickOnModuleInfo{clickId='a1', netWork='null', system='null', clickPage='null',
  // clickArea='null'}.
  return "ClickOnModuleInfo{" +
    "clickId='" + clickId + '\'' +
    ", netWork='" + netWork + '\'' +
    ", system='" + system + '\'' +
    ", clickPage='" + clickPage + '\'' +
    ", clickArea='" + clickArea + '\'' +
    '}';
 }
}
