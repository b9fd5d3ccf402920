/*
 * Empty class whose only role here is as the type of PackageReceiver's second constructor
 * argument.
 */
package com.prisario.appwall.data;

class Placeholder {

}
